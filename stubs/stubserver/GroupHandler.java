// Part of the stand-in server (see StubServer): it stands in for the app's servers, which cannot be had.
package stubserver;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Communication, groups and tasks: both are records of the store list "groups" (lanmuid 0 a
 * group, 1 a task; members "a;b;c", the master first), changed by ngnchat_info.php optids 5
 * create, 6 rename, 9 delete, 10 add members, 12 remove one, and listed by get_myinfo2.php
 * optids 2 (my groups), 4 (my tasks), 3 and 5 (their members). A task's updates are the list
 * "renwu/ID" (ngnchat_renwu.php optids 1 new, 2 comment, 3 delete), served newest first in pages
 * of ten as data/renwu/ID/N.xml, each comment appended to the update's content as
 * "|id;name;time;text" with "=" between comments.
 */
public class GroupHandler {

	static final String[] GROUP_FIELDS = { "name", "mcount", "discribe", "master", "time", "status", "type" };
	static final String[] UPDATE_FIELDS = { "name", "sendtime", "acount", "master", "content" };
	static final int PAGE_SIZE = 10;
	static long lastId;

	static void register() {
		StubServer.route("get_myinfo2.php?optid=2", req -> mine(req, "0"));
		StubServer.route("get_myinfo2.php?optid=4", req -> mine(req, "1"));
		StubServer.route("get_myinfo2.php?optid=3", GroupHandler::memberList);
		StubServer.route("get_myinfo2.php?optid=5", GroupHandler::memberList);
		StubServer.route("ngnchat_info.php?optid=5", GroupHandler::create);
		StubServer.route("ngnchat_info.php?optid=6", req -> change(req, "name", req.param("gname")));
		StubServer.route("ngnchat_info.php?optid=9", GroupHandler::delete);
		StubServer.route("ngnchat_info.php?optid=10", GroupHandler::add);
		StubServer.route("ngnchat_info.php?optid=12", GroupHandler::removeMember);
		StubServer.route("ngnchat_renwu.php", GroupHandler::update);
		StubServer.route("renwu/*/*.xml", GroupHandler::updates);
	}

	/** A new id, unique and longer than ten characters (the app takes such a chat room id as a group). */
	static synchronized String newId() {
		lastId = Math.max(lastId + 1, System.currentTimeMillis());
		return "g" + lastId;
	}

	static List<String> members(Map<String, String> group) {
		List<String> members = new ArrayList<String>();
		if (group != null) {
			for (String m : NewsHandler.text(group, "members").split(";")) {
				if (m.length() > 0 && !members.contains(m)) {
					members.add(m);
				}
			}
		}
		return members;
	}

	static void setMembers(Map<String, String> group, List<String> members) {
		group.put("members", String.join(";", members));
		group.put("mcount", String.valueOf(members.size()));
	}

	/** Drops the records whose key has the value. */
	static void remove(String list, String key, String value) {
		for (Map<String, String> r : Store.take(list)) {
			if (!value.equals(r.get(key))) {
				Store.add(list, r);
			}
		}
	}

	static void mine(Request req, String lanmuid) throws IOException {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (Map<String, String> g : Store.list("groups")) {
			if (lanmuid.equals(g.get("lanmuid")) && members(g).contains(req.param("acount"))) {
				list.add(g);
			}
		}
		req.xml(Format.members(list, GROUP_FIELDS));
	}

	static void memberList(Request req) throws IOException {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (String m : members(Store.find("groups", "id", req.param("gid")))) {
			Map<String, String> user = Store.find("users", "id", m);
			if (user != null) {
				list.add(ContactsHandler.contact(user));
			}
		}
		req.xml(Format.members(list, ContactsHandler.CONTACT_FIELDS));
	}

	static void create(Request req) throws IOException {
		Map<String, String> group = new LinkedHashMap<String, String>();
		group.put("id", newId());
		group.put("name", req.param("gname"));
		group.put("discribe", req.param("discribe"));
		group.put("master", req.param("master"));
		group.put("time", req.param("createtime"));
		group.put("lanmuid", req.param("lanmuid"));
		// a task's discribe is "text|owner's name|owner's id|deadline": the owner is a member too
		String[] task = req.param("discribe").split("\\|", -1);
		group.put("members", req.param("master") + ";" + (task.length > 2 && group.get("lanmuid").equals("1") ? task[2] : ""));
		setMembers(group, members(group));
		Store.add("groups", group);
		req.text(group.get("id"));
	}

	/** Changes a field of the group, for its master only. */
	static void change(Request req, String field, String value) throws IOException {
		Map<String, String> group = Store.find("groups", "id", req.param("gid"));
		if (group == null || !req.param("master").equals(group.get("master"))) {
			req.send(403, "text/plain", new byte[0]);
		} else {
			group.put(field, value);
			req.text("1");
		}
	}

	static void delete(Request req) throws IOException {
		Map<String, String> group = Store.find("groups", "id", req.param("gid"));
		if (group == null || !req.param("master").equals(group.get("master"))) {
			req.send(403, "text/plain", new byte[0]);
		} else {
			remove("groups", "id", group.get("id"));
			req.text("1");
		}
	}

	static void add(Request req) throws IOException {
		Map<String, String> group = Store.find("groups", "id", req.param("gid"));
		if (group == null) {
			req.notFound();
			return;
		}
		group.put("members", NewsHandler.text(group, "members") + ";" + req.param("uids"));
		setMembers(group, members(group));
		req.text("1");
	}

	static void removeMember(Request req) throws IOException {
		Map<String, String> group = Store.find("groups", "id", req.param("gid"));
		if (group == null || !req.param("master").equals(group.get("master"))) {
			req.send(403, "text/plain", new byte[0]);
			return;
		}
		List<String> members = members(group);
		members.remove(req.param("uid"));
		setMembers(group, members);
		req.text("1");
	}

	/** A task's update: 1 new, 2 a comment on the update gengxinuuid, 3 its deletion. */
	static void update(Request req) throws IOException {
		String list = "renwu/" + req.param("renwuid");
		Map<String, String> task = Store.find("groups", "id", req.param("renwuid"));
		Map<String, String> update = Store.find(list, "id", req.param("gengxinuuid"));
		String optid = req.param("optid");
		if (task == null || (!optid.equals("1") && update == null)) {
			req.notFound();
		} else if (optid.equals("1")) {
			update = new LinkedHashMap<String, String>();
			update.put("id", newId());
			update.put("name", req.param("name"));
			update.put("sendtime", req.param("sendtime"));
			update.put("acount", req.param("acount"));
			update.put("master", task.get("master"));
			update.put("content", req.param("content") + "|");
			Store.add(list, update);
			req.text("1");
		} else if (optid.equals("2")) {
			String content = update.get("content");
			update.put("content", content + (content.endsWith("|") ? "" : "=") + newId() + ";" + req.param("name") + ";"
					+ req.param("sendtime") + ";" + req.param("content"));
			req.text("1");
		} else if (req.param("acount").equals(update.get("acount")) || req.param("acount").equals(update.get("master"))) {
			remove(list, "id", update.get("id"));
			req.text("1");
		} else {
			req.send(403, "text/plain", new byte[0]);
		}
	}

	/** Page N of a task's updates, newest first; a page past the last is not found. */
	static void updates(Request req) throws IOException {
		List<Map<String, String>> list = Store.list("renwu/" + req.seg(2));
		Collections.reverse(list);
		int page;
		try {
			page = Integer.parseInt(req.seg(1).substring(0, req.seg(1).length() - 4));
		} catch (NumberFormatException e) {
			page = 0;
		}
		int from = (page - 1) * PAGE_SIZE;
		if (page < 1 || (from >= list.size() && page > 1)) {
			req.notFound();
		} else {
			req.xml(Format.members(list.subList(from, Math.min(list.size(), from + PAGE_SIZE)), UPDATE_FIELDS));
		}
	}
}
