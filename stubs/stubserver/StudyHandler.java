// Part of the stand-in server (see StubServer): it stands in for the app's servers, which cannot be had.
package stubserver;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Study: the exam papers (store list "exams") and the exam chat. A paper's questions are the list
 * "exams/PAPERID" (id, content naming 选择题 or 填空题, answer); the answers taken are the list
 * "exams/answers" (sid, rid = paper, timuid, info, time, right), one per person and question.
 */
public class StudyHandler {

	static void register() {
		StubServer.route("get_myinfo2.php?optid=7", StudyHandler::papers);
		StubServer.route("ngnchat_kaoshi.php", StudyHandler::examChat);
	}

	/** The papers: id, shijuanname, name (who set it), sipi (its date), showchutiren. */
	static void papers(Request req) throws IOException {
		req.xml(Format.members(Store.list("exams"), "shijuanname", "name", "sipi", "showchutiren"));
	}

	/** optid=3: the person's next question (or the result once all are answered); optid=2: an answer. */
	static void examChat(Request req) throws IOException {
		String sid = req.param("sid");
		String paper = req.param("rid");
		Map<String, String> info = Store.find("exams", "id", paper);
		if (info == null || sid.length() == 0) {
			req.notFound();
		} else if (req.param("optid").equals("2")) {
			answer(req, sid, paper);
		} else if (req.param("optid").equals("3")) {
			next(req, sid, paper, info);
		} else {
			req.notFound();
		}
	}

	static List<Map<String, String>> answers(String sid, String paper) {
		List<Map<String, String>> answers = new ArrayList<Map<String, String>>();
		for (Map<String, String> a : Store.list("exams/answers")) {
			if (sid.equals(a.get("sid")) && paper.equals(a.get("rid"))) {
				answers.add(a);
			}
		}
		return answers;
	}

	static Map<String, String> answerTo(List<Map<String, String>> answers, String timuid) {
		for (Map<String, String> a : answers) {
			if (timuid.equals(a.get("timuid"))) {
				return a;
			}
		}
		return null;
	}

	/** Takes the first answer to a question of the paper; a second one is refused. */
	static void answer(Request req, String sid, String paper) throws IOException {
		String timuid = req.param("timuid");
		Map<String, String> question = Store.find("exams/" + paper, "id", timuid);
		if (question == null || answerTo(answers(sid, paper), timuid) != null) {
			req.send(409, "text/plain; charset=utf-8", "0".getBytes("UTF-8"));
			return;
		}
		Map<String, String> a = new LinkedHashMap<String, String>();
		a.put("sid", sid);
		a.put("rid", paper);
		a.put("timuid", timuid);
		a.put("info", req.param("info"));
		a.put("time", req.param("time"));
		a.put("right", req.param("info").trim().equalsIgnoreCase(NewsHandler.text(question, "answer")) ? "1" : "0");
		Store.add("exams/answers", a);
		req.text("1");
	}

	/**
	 * The first question not answered yet; once all are, the result, said once (and again when
	 * the app opens the paper anew, timuid "1").
	 */
	static void next(Request req, String sid, String paper, Map<String, String> info) throws IOException {
		List<Map<String, String>> answers = answers(sid, paper);
		Map<String, String> line = new LinkedHashMap<String, String>();
		for (Map<String, String> q : Store.list("exams/" + paper)) {
			if (answerTo(answers, q.get("id")) == null) {
				line.put("timuid", q.get("id"));
				line.put("content", NewsHandler.text(q, "content"));
				break;
			}
		}
		if (line.isEmpty()) {
			String done = sid + "/" + paper;
			if (Store.find("exams/results", "id", done) != null && !req.param("timuid").equals("1")) {
				req.xml(Format.members(Collections.<Map<String, String>>emptyList()));
				return;
			}
			int right = 0;
			for (Map<String, String> a : answers) {
				right += NewsHandler.number(a, "right");
			}
			Map<String, String> result = new LinkedHashMap<String, String>();
			result.put("id", done);
			Store.save("exams/results", "id", result);
			line.put("timuid", "0");
			line.put("content", "答题结束：共" + answers.size() + "题，答对" + right + "题，得分"
					+ (answers.isEmpty() ? 0 : right * 100 / answers.size()));
		}
		line.put("id", paper + "-" + line.get("timuid"));
		line.put("param", "0");
		line.put("sid", paper);
		line.put("sname", NewsHandler.text(info, "shijuanname"));
		line.put("rid", sid);
		line.put("type", "0");
		line.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		req.xml(Format.members(Collections.singletonList(line), "content", "timuid", "param", "sid", "sname", "rid",
				"type", "time"));
	}
}
