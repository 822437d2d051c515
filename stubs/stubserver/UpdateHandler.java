// Part of the stand-in server (see StubServer): it stands in for the app's servers, which cannot be had.
package stubserver;

import java.io.IOException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The update host: a region's newest app (down/REGION/android.xml: version, name, url of its apk,
 * REGION e.g. "feidong" or "anhui/luan"), the apk itself (a placeholder archive) and the update
 * statistics. Apps are the store list "apps" (seed apps.txt), one record per region.
 */
public class UpdateHandler {

	static void register() {
		StubServer.route("android.xml", UpdateHandler::newest);
		StubServer.route("*.apk", UpdateHandler::apk);
		StubServer.route("updatestat.php", UpdateHandler::updateStat);
	}

	/** The region: the path between "down/" and the file name. */
	static Map<String, String> app(Request req) {
		String path = req.path();
		int down = path.indexOf("/down/");
		return down < 0 ? null : Store.find("apps", "id", path.substring(down + 6, path.lastIndexOf('/')));
	}

	static void newest(Request req) throws IOException {
		Map<String, String> app = app(req);
		if (app == null) {
			req.notFound();
			return;
		}
		Map<String, String> m = new LinkedHashMap<String, String>(app);
		m.put("url", req.base() + "down/" + app.get("id") + "/" + app.get("name") + ".apk");
		req.xml(Format.members(Collections.singletonList(m), "version", "name", "url"));
	}

	static void apk(Request req) throws IOException {
		Map<String, String> app = app(req);
		if (app == null || !req.seg(1).equals(app.get("name") + ".apk")) {
			req.notFound();
			return;
		}
		req.send(200, "application/vnd.android.package-archive", Format.apk(app.get("name") + " " + app.get("version") + "\n"));
	}

	static void updateStat(Request req) throws IOException {
		Store.add("updatestat", new LinkedHashMap<String, String>(req.params()));
		req.text("1");
	}
}
