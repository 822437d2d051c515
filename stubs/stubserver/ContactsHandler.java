// Part of the stand-in server (see StubServer): it stands in for the app's servers, which cannot be had.
package stubserver;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.sourceforge.pinyin4j.PinyinHelper;

/**
 * Communication, contacts: the departments (store list "departments"), the people of the store
 * list "users" as contacts (get_myinfo2.php optid 6 plain, 11 all and 12 one department's, these
 * two encoded as the app's contact parser reads them), who is online (a user whose device polled
 * push.php in the last minute, see PushHandler) and the users' avatars.
 */
public class ContactsHandler {

	static final String[] CONTACT_FIELDS = { "name", "jobtitle", "userlevel", "iconname", "firstchar", "master" };
	static final long ALIVE_MS = 60000;

	static void register() {
		StubServer.route("department.php", ContactsHandler::departments);
		StubServer.route("get_myinfo2.php?optid=6", req -> req.xml(Format.members(contacts(""), CONTACT_FIELDS)));
		StubServer.route("get_myinfo2.php?optid=11", req -> req.text(encode(Format.members(contacts(""), CONTACT_FIELDS))));
		StubServer.route("get_myinfo2.php?optid=12",
				req -> req.text(encode(Format.members(contacts(req.param("department")), CONTACT_FIELDS))));
		StubServer.route("user_alive_stat.php", ContactsHandler::alive);
	}

	/** The department names, comma separated. */
	static void departments(Request req) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (Map<String, String> d : Store.list("departments")) {
			sb.append(sb.length() == 0 ? "" : ",").append(d.get("name"));
		}
		req.text(sb.toString());
	}

	/** The users (of one department unless it is ""), as contacts sorted by initial and name. */
	static List<Map<String, String>> contacts(String department) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (Map<String, String> u : Store.list("users")) {
			if (department.length() == 0 || department.equals(u.get("department"))) {
				list.add(contact(u));
			}
		}
		Collections.sort(list, new Comparator<Map<String, String>>() {
			public int compare(Map<String, String> a, Map<String, String> b) {
				int c = a.get("firstchar").compareTo(b.get("firstchar"));
				return c != 0 ? c : a.get("pinyin").compareTo(b.get("pinyin"));
			}
		});
		return list;
	}

	static Map<String, String> contact(Map<String, String> user) {
		Map<String, String> c = new LinkedHashMap<String, String>();
		String name = NewsHandler.text(user, "name");
		c.put("id", user.get("id"));
		c.put("name", name);
		c.put("jobtitle", NewsHandler.text(user, "jobtitle"));
		c.put("userlevel", NewsHandler.text(user, "levelid"));
		c.put("iconname", NewsHandler.text(user, "iconname"));
		c.put("pinyin", pinyin(name));
		c.put("firstchar", c.get("pinyin").length() == 0 ? "#" : c.get("pinyin").substring(0, 1).toUpperCase());
		return c;
	}

	static String pinyin(String text) {
		StringBuilder sb = new StringBuilder();
		for (char ch : text.toCharArray()) {
			String[] readings = PinyinHelper.toHanyuPinyinStringArray(ch);
			sb.append(readings == null || readings.length == 0 ? String.valueOf(ch) : readings[0]);
		}
		return sb.toString();
	}

	/**
	 * The contact lists' wire encoding: "abc", the first 20 characters of the XML's base64, 3
	 * filler characters, the rest of it, "wer".
	 */
	static String encode(String xml) {
		String b64 = Base64.getEncoder().encodeToString(xml.getBytes(StandardCharsets.UTF_8));
		return "abc" + b64.substring(0, 20) + b64.substring(1, 4) + b64.substring(20) + "wer";
	}

	/** The users whose device polled push.php lately. */
	static void alive(Request req) throws IOException {
		List<Map<String, String>> online = new ArrayList<Map<String, String>>();
		for (Map<String, String> a : Store.list("alive")) {
			if (System.currentTimeMillis() - Long.parseLong(a.get("time")) < ALIVE_MS) {
				Map<String, String> m = new LinkedHashMap<String, String>();
				m.put("phonenum", a.get("phonenum"));
				m.put("alive", "1");
				online.add(m);
			}
		}
		req.json(Format.json(online));
	}

	/**
	 * A user's avatar that was never uploaded (UserHandler serves uploaded ones): a placeholder in
	 * the user's colour, under the user's icon name ("1" when the user has none).
	 */
	static void icon(Request req) throws IOException {
		Map<String, String> user = Store.find("users", "id", req.seg(3));
		String name = req.seg(1).substring(0, req.seg(1).length() - 4);
		if (user == null || !name.equals(NewsHandler.text(user, "iconname").length() == 0 ? "1" : user.get("iconname"))) {
			req.notFound();
		} else {
			req.send(200, "image/jpeg", Format.image(96, 96, user.get("id"), "jpg"));
		}
	}
}
