// Part of the stand-in server (see StubServer): it stands in for the app's servers, which cannot be had.
package stubserver;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Pushes: each user has a queue, the store list "push/PHONE", of records whose keys are the
 * app's Push fields; other paths fill it. push.php hands a phone its waiting pushes once and
 * notes when a device (it names its devid) last asked for them (store list "alive");
 * writepushNews.php pushes instructions.
 */
public class PushHandler {

	static void register() {
		StubServer.route("push.php", PushHandler::poll);
		StubServer.route("writepushNews.php", PushHandler::instruction);
	}

	/**
	 * A leader's instruction (title, ctnurl) pushed to people (type 2, data "a;b") or to the
	 * people of departments (type 1, data "d1,d2,"), as a consult push shown in a dialog.
	 */
	static void instruction(Request req) throws IOException {
		List<String> to = Arrays.asList(req.param("data").split(req.param("type").equals("1") ? "," : ";"));
		for (Map<String, String> user : Store.list("users")) {
			if (to.contains(user.get(req.param("type").equals("1") ? "department" : "id"))) {
				Map<String, String> push = new LinkedHashMap<String, String>();
				push.put("types", "3");
				push.put("subtype", "1");
				push.put("showtype", "1");
				push.put("content", req.param("title"));
				push.put("contenturl", req.param("ctnurl"));
				Store.add("push/" + user.get("id"), push);
			}
		}
		req.text("1");
	}

	static void poll(Request req) throws IOException {
		String phone = req.param("phonenum");
		if (phone.length() > 0 && req.param("devid").length() > 0) {
			Map<String, String> alive = new LinkedHashMap<String, String>();
			alive.put("phonenum", phone);
			alive.put("time", String.valueOf(System.currentTimeMillis()));
			Store.save("alive", "phonenum", alive);
		}
		req.json(Format.json(phone.length() == 0 ? Collections.emptyList() : Store.take("push/" + phone)));
	}
}
