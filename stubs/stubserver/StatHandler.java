// Part of the stand-in server (see StubServer): it stands in for the app's servers, which cannot be had.
package stubserver;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Usage statistics (the ngnchat/stat/ paths): operate.php (operations), devInfo.php (the
 * device) and activiTime.php (active and service times) keep the records of their "value", "|"
 * between records, "," between fields, each "key:value" or "key=value", in the store lists
 * "stat/operate", "stat/devInfo" and "stat/activiTime". records.php?list=NAME&devuuid=ID gives a
 * device's records back as JSON (for whoever reads the statistics; the app never asks);
 * judge.txt answers the app's reachability check.
 */
public class StatHandler {

	static void register() {
		StubServer.route("stat/operate.php", req -> keep(req, "operate"));
		StubServer.route("stat/devInfo.php", req -> keep(req, "devInfo"));
		StubServer.route("stat/activiTime.php", req -> keep(req, "activiTime"));
		StubServer.route("stat/records.php", StatHandler::records);
		StubServer.route("globals/judge.txt", req -> req.text("1"));
	}

	static void keep(Request req, String list) throws IOException {
		for (String record : req.param("value").split("\\|")) {
			Map<String, String> fields = new LinkedHashMap<String, String>();
			for (String field : record.split(",")) {
				int colon = field.indexOf(':'), eq = field.indexOf('=');
				int at = colon < 0 ? eq : eq < 0 ? colon : Math.min(colon, eq);
				if (at > 0) {
					fields.put(field.substring(0, at).trim(), field.substring(at + 1).trim());
				}
			}
			if (!fields.isEmpty()) {
				Store.add("stat/" + list, fields);
			}
		}
		req.text("1");
	}

	static void records(Request req) throws IOException {
		List<Map<String, String>> records = new ArrayList<Map<String, String>>();
		for (Map<String, String> r : Store.list("stat/" + req.param("list"))) {
			if (req.param("devuuid").equals(r.get("devuuid"))) {
				records.add(r);
			}
		}
		req.json(Format.json(records));
	}
}
