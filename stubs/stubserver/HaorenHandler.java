// Part of the stand-in server (see StubServer): it stands in for the app's servers, which cannot be had.
package stubserver;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Good people: the search over the good-people columns' topics, the votes on a topic's pages
 * (store list "haoren/votes") and the apps offered for download from the management host
 * (Google/NAME.apk: a placeholder package the server makes).
 */
public class HaorenHandler {

	static final String[] COLUMNS = { "haorenbang", "haoren3", "haoren4" };

	static void register() {
		StubServer.route("search_haoren.php", HaorenHandler::search);
		StubServer.route("vote_haoren.php", HaorenHandler::vote);
		StubServer.route("Google/*.apk", HaorenHandler::apk);
	}

	/** The items with a topic whose topic name or title holds personname. */
	static void search(Request req) throws IOException {
		String name = req.param("personname").trim();
		List<Map<String, String>> found = new ArrayList<Map<String, String>>();
		for (String dir : COLUMNS) {
			for (Map<String, String> item : NewsHandler.items(dir)) {
				if (NewsHandler.text(item, "zhuanti").length() > 0 && (NewsHandler.text(item, "zhuantiname").contains(name)
						|| NewsHandler.text(item, "title").contains(name))) {
					found.add(NewsHandler.full(item));
				}
			}
		}
		req.xml(Format.members(found, NewsHandler.LIST_FIELDS));
	}

	/** Counts a device's vote for an option of a topic; answers the topic's tally, "option:count" lines. */
	static void vote(Request req) throws IOException {
		String topic = req.param("specialurl");
		if (topic.length() == 0) {
			req.notFound();
			return;
		}
		if (req.param("question").length() > 0) {
			Map<String, String> vote = new LinkedHashMap<String, String>();
			vote.put("specialurl", topic);
			vote.put("devuuid", req.param("devuuid"));
			vote.put("question", req.param("question"));
			Store.add("haoren/votes", vote);
		}
		Map<String, Integer> tally = new LinkedHashMap<String, Integer>();
		for (Map<String, String> v : Store.list("haoren/votes")) {
			if (topic.equals(v.get("specialurl"))) {
				Integer n = tally.get(v.get("question"));
				tally.put(v.get("question"), n == null ? 1 : n + 1);
			}
		}
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, Integer> e : tally.entrySet()) {
			sb.append(e.getKey()).append(':').append(e.getValue()).append('\n');
		}
		req.text(sb.toString());
	}

	/** A placeholder package that names the app. */
	static void apk(Request req) throws IOException {
		req.send(200, "application/vnd.android.package-archive", Format.apk("placeholder for " + req.seg(1)));
	}
}
