// Part of the stand-in server (see StubServer): it stands in for the app's servers, which cannot be had.
package stubserver;

import java.io.IOException;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Communication, chat: receive_message.php keeps a message (store list "messages") and its files
 * (list "files", served under data/chat/SESSION/) and queues it as a push for the receiver, or
 * for every other member of the group that chatroomid names (list "groups"); receive_status.php
 * queues a receipt for the sender of the message with that sessionid. Both read the app's
 * "pairstrs": key:value pairs joined by commas.
 */
public class ChatHandler {

	static void register() {
		StubServer.route("receive_message.php", ChatHandler::message);
		StubServer.route("receive_status.php", ChatHandler::status);
		StubServer.route("chat/*/*", ChatHandler::file);
	}

	static Map<String, String> pairs(String pairstrs) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		for (String pair : pairstrs.split(",")) {
			int colon = pair.indexOf(':');
			if (colon > 0) {
				map.put(pair.substring(0, colon), pair.substring(colon + 1));
			}
		}
		return map;
	}

	static void message(Request req) throws IOException {
		Map<String, String> p = pairs(req.param("pairstrs"));
		Map<String, String> push = new LinkedHashMap<String, String>();
		push.put("types", "4");
		push.put("subtype", p.get("subtype"));
		push.put("content", req.param("content"));
		for (String key : new String[] { "sid", "sname", "rid", "rname", "sessionid", "timeout", "date" }) {
			push.put(key, NewsHandler.text(p, key));
		}
		push.put("chatRoomId", NewsHandler.text(p, "chatroomid"));
		push.put("fileName", NewsHandler.text(p, "filename"));
		push.put("messageType", p.get("messagetype"));
		push.put("status", "0");
		push.put("filePath", keep(req.part("file"), push.get("sessionid"), "file"));
		push.put("thumbnail", keep(req.part("thumbnail"), push.get("sessionid"), "thumbnail"));
		Store.add("messages", push);
		if ("2".equals(push.get("subtype"))) {
			Map<String, String> group = Store.find("groups", "id", push.get("chatRoomId"));
			for (String member : GroupHandler.members(group)) {
				if (!member.equals(push.get("sid"))) {
					Store.add("push/" + member, new LinkedHashMap<String, String>(push));
				}
			}
		} else {
			Store.add("push/" + push.get("rid"), push);
		}
		Map<String, String> answer = new LinkedHashMap<String, String>();
		answer.put("message", "1");
		answer.put("filepath", push.get("filePath"));
		req.json(Format.json(answer));
	}

	/** Keeps an uploaded part; its path on the chat host, "" when there is none. */
	static String keep(Request.Part part, String session, String name) {
		if (part == null) {
			return "";
		}
		String file = part.filename == null ? "" : part.filename;
		String path = "data/chat/" + session + "/" + name + (file.contains(".") ? file.substring(file.lastIndexOf('.')) : "");
		Map<String, String> record = new LinkedHashMap<String, String>();
		record.put("path", path);
		record.put("data", Base64.getEncoder().encodeToString(part.data));
		Store.save("files", "path", record);
		return path;
	}

	static void file(Request req) throws IOException {
		Map<String, String> record = Store.find("files", "path", "data/chat/" + req.seg(2) + "/" + req.seg(1));
		if (record == null) {
			req.notFound();
		} else {
			req.send(200, "application/octet-stream", Base64.getDecoder().decode(record.get("data")));
		}
	}

	/** A receipt (status 3 received, 5 read, 6 downloaded) goes to the message's sender. */
	static void status(Request req) throws IOException {
		Map<String, String> p = pairs(req.param("pairstrs"));
		Map<String, String> message = Store.find("messages", "sessionid", p.get("sessionid"));
		Map<String, String> push = new LinkedHashMap<String, String>();
		push.put("types", "4");
		push.put("subtype", "4");
		for (String key : new String[] { "sid", "sname", "rid", "rname", "sessionid", "date" }) {
			push.put(key, NewsHandler.text(p, key));
		}
		push.put("status", p.get("status"));
		Store.add("push/" + (message == null ? push.get("rid") : message.get("sid")), push);
		req.text("1");
	}
}
