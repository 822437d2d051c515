// Part of the stand-in server (see StubServer): it stands in for the app's servers, which cannot be had.
package stubserver;

import java.io.IOException;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * The user's account: login (the user's record, the verification code, the SMS gateway that
 * sends it, the login count), the avatar (its name, upload and picture), feedback and the
 * instructions page. People are the store list "users" (seed users.txt).
 */
public class UserHandler {

	static final String[] USER_FIELDS = { "name", "levelid", "group", "department", "jobtitle" };

	private static final Random random = new Random();

	static void register() {
		StubServer.route("get_myinfo2.php?optid=1", UserHandler::myInfo);
		StubServer.route("verification_code.php", UserHandler::verificationCode);
		StubServer.route("sendcode.php", UserHandler::sendCode);
		StubServer.route("sms.php", UserHandler::sms);
		StubServer.route("loginCount.php", UserHandler::loginCount);
		StubServer.route("getIconName.php", UserHandler::iconName);
		StubServer.route("upload_file.php", UserHandler::uploadIcon);
		StubServer.route("users/*/icon/*", UserHandler::icon);
		StubServer.route("ngnchat_info.php?optid=13", UserHandler::feedback);
		StubServer.route("instruction.htm", UserHandler::instructions);
	}

	/** The person with that phone number as one member; no member when the number is not registered. */
	static void myInfo(Request req) throws IOException {
		Map<String, String> user = Store.find("users", "id", req.param("acount"));
		req.xml(Format.members(user == null ? Collections.<Map<String, String>> emptyList()
				: Collections.singletonList(user), USER_FIELDS));
	}

	/**
	 * type 1: "F,CODE,S": F "1" when the number has logged in with a code before, else "0" and a
	 * new code CODE; S "1" when the number's latest login count (loginCount.php) is a login, not a
	 * logout: it is logged in on a device. type 2: the number is verified.
	 */
	static void verificationCode(Request req) throws IOException {
		String uid = req.param("uid");
		Map<String, String> record = new LinkedHashMap<String, String>();
		record.put("id", uid);
		if (req.param("type").equals("2")) {
			Store.save("verified", "id", record);
			req.text("1");
			return;
		}
		boolean verified = Store.find("verified", "id", uid) != null;
		record.put("code", String.format("%06d", random.nextInt(1000000)));
		Store.save("codes", "id", record);
		String elsewhere = "0";
		for (Map<String, String> login : Store.list("logins")) {
			if (uid.equals(login.get("uid"))) {
				elsewhere = login.get("flag");
			}
		}
		req.text((verified ? "1" : "0") + "," + record.get("code") + "," + elsewhere);
	}

	/** The SMS gateway: the message to the number waits in its inbox, the list "sms/NUMBER". */
	static void sendCode(Request req) throws IOException {
		Store.add("sms/" + req.param("number"), new LinkedHashMap<String, String>(req.params()));
		req.text("1");
	}

	/** The phone's side of the gateway: the code of the latest message sent to the number. */
	static void sms(Request req) throws IOException {
		List<Map<String, String>> inbox = Store.list("sms/" + req.param("number"));
		if (inbox.isEmpty()) {
			req.notFound();
		} else {
			req.text(inbox.get(inbox.size() - 1).get("code"));
		}
	}

	static void loginCount(Request req) throws IOException {
		Store.add("logins", new LinkedHashMap<String, String>(req.params()));
		req.text("1");
	}

	static void iconName(Request req) throws IOException {
		Map<String, String> user = Store.find("users", "id", req.param("phoneNum"));
		req.text(user == null ? "" : NewsHandler.text(user, "iconname"));
	}

	/** Keeps the picture as data/users/ACOUNT/icon/ICONNAME.jpg; "0" when it cannot. */
	static void uploadIcon(Request req) throws IOException {
		Map<String, String> user = Store.find("users", "id", req.param("acount"));
		Request.Part file = req.part("file");
		if (user == null || file == null || file.data.length == 0 || req.param("iconName").length() == 0) {
			req.text("0");
			return;
		}
		Map<String, String> icon = new LinkedHashMap<String, String>();
		icon.put("id", req.param("acount") + "/" + req.param("iconName"));
		icon.put("data", Base64.getEncoder().encodeToString(file.data));
		Store.save("icons", "id", icon);
		user.put("iconname", req.param("iconName"));
		req.text("1");
	}

	static void icon(Request req) throws IOException {
		String name = req.seg(1).replaceFirst("\\.jpg$", "");
		Map<String, String> icon = Store.find("icons", "id", req.seg(3) + "/" + name);
		if (icon == null) {
			ContactsHandler.icon(req);
		} else {
			req.send(200, "image/jpeg", Base64.getDecoder().decode(icon.get("data")));
		}
	}

	/** Keeps a user's feedback (list "feedback"); an empty text is refused. */
	static void feedback(Request req) throws IOException {
		if (req.param("content").trim().length() == 0) {
			req.send(400, "text/plain; charset=utf-8", new byte[0]);
			return;
		}
		Store.add("feedback", new LinkedHashMap<String, String>(req.params()));
		req.text("1");
	}

	/** The instructions page, from the store list "instructions" (seed instructions.txt). */
	static void instructions(Request req) throws IOException {
		StringBuilder sb = new StringBuilder("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\">"
				+ "<meta name=\"viewport\" content=\"width=device-width\"><title>使用说明</title></head>\n<body>\n");
		for (Map<String, String> part : Store.list("instructions")) {
			sb.append("<h3>").append(Format.escape(NewsHandler.text(part, "title"))).append("</h3>\n<p>")
					.append(Format.escape(NewsHandler.text(part, "text"))).append("</p>\n");
		}
		req.html(sb.append("</body></html>\n").toString());
	}
}
