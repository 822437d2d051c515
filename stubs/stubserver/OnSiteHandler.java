// Part of the stand-in server (see StubServer): it stands in for the app's servers, which cannot be had.
package stubserver;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * On-site reports: uploadGaojian takes a zip of the report's JSON (a Document) and its files,
 * and keeps the report as an item of column 250's list, the store list "news/xianchang".
 */
public class OnSiteHandler {

	static final String COLUMN = "news/xianchang";
	private static int count;

	static void register() {
		StubServer.route("reporter-dzkhd/client/News/uploadGaojian", OnSiteHandler::upload);
	}

	/** Answers "1" when the zip held a report, "0" otherwise. */
	static void upload(Request req) throws IOException {
		Request.Part file = req.part("file");
		String json = null;
		List<String> files = new ArrayList<String>();
		if (file != null) {
			ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(file.data));
			for (ZipEntry e; (e = zip.getNextEntry()) != null;) {
				if (e.getName().endsWith(".json")) {
					json = new String(Request.readAll(zip), "UTF-8");
				} else {
					files.add(e.getName());
				}
			}
		}
		if (json == null) {
			req.text("0");
			return;
		}
		Map<String, String> item = new LinkedHashMap<String, String>();
		item.put("id", id());
		item.put("title", string(json, "title"));
		item.put("intro", string(json, "content"));
		item.put("ctntxt", string(json, "content") + "\n" + string(json, "location"));
		item.put("time", string(json, "createTime"));
		item.put("source", string(json, "username"));
		item.put("imgcount", String.valueOf(json.split("\"fileType\":\"100\"", -1).length - 1));
		item.put("files", String.join(",", files));
		Store.add(COLUMN, item);
		req.text("1");
	}

	/** A 17-digit item id: the time and a serial number. */
	private static synchronized String id() {
		return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%03d", ++count % 1000);
	}

	/** The first string value of key in a JSON text, unescaped; "" when there is none. */
	static String string(String json, String key) {
		Matcher m = Pattern.compile("\"" + Pattern.quote(key) + "\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(json);
		if (!m.find()) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		String s = m.group(1);
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c != '\\') {
				sb.append(c);
			} else if (s.charAt(++i) == 'u') {
				sb.append((char) Integer.parseInt(s.substring(i + 1, i + 5), 16));
				i += 4;
			} else {
				char e = s.charAt(i);
				sb.append(e == 'n' ? '\n' : e == 't' ? '\t' : e == 'r' ? '\r' : e);
			}
		}
		return sb.toString();
	}
}
