// Part of the stand-in server (see StubServer): it stands in for the app's servers, which cannot be had.
package stubserver;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The crash collector: a POST to cpi/crash keeps the report (its JSON text) in the
 * store list "crashes" and answers {"en":0}; a GET lists the kept reports (for whoever reads
 * them; the app never asks).
 */
public class CrashCollectorHandler {

	static void register() {
		StubServer.route("cpi/crash", CrashCollectorHandler::crash);
	}

	static void crash(Request req) throws IOException {
		if (req.body().length == 0) {
			req.json(Format.json(Store.list("crashes")));
			return;
		}
		Map<String, String> report = new LinkedHashMap<String, String>();
		report.put("report", new String(req.body(), "UTF-8"));
		Store.add("crashes", report);
		req.json("{\"en\":0}");
	}
}
