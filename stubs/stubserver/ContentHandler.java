// Part of the stand-in server (see StubServer): it stands in for the app's servers, which cannot be had.
package stubserver;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Around the news items: comments (store lists "pinglun/NEWSID", and "mypinglun/ACOUNT" for a
 * user's own), the news search, further reading, the share link page, video files and the web
 * portal's list page (store list "portal").
 */
public class ContentHandler {

	static final String[] COMMENT_FIELDS = { "name", "sendtime", "content", "iconurl", "acount", "newsid" };

	static void register() {
		StubServer.route("ngnchat_pinglun.php", ContentHandler::postComment);
		StubServer.route("pinglun/*/*/*.xml", ContentHandler::comments);
		StubServer.route("pinglun/*/*.xml", ContentHandler::comments);
		StubServer.route("get_myinfo2.php?optid=8", ContentHandler::myComments);
		StubServer.route("search_news.php", ContentHandler::search);
		StubServer.route("app.dhtml", ContentHandler::furtherReading);
		StubServer.route("fenxiang/index.php", ContentHandler::sharePage);
		StubServer.route("vid/*/*", ContentHandler::video);
		StubServer.route("api/open/List.aspx", ContentHandler::portal);
	}

	/** optid 1: a new comment on newsid; its avatar is the user's icon under the chat path. */
	static void postComment(Request req) throws IOException {
		String newsid = req.param("newsid");
		if (!req.param("optid").equals("1")) {
			req.send(400, "text/plain; charset=utf-8", new byte[0]);
			return;
		}
		Map<String, String> c = new LinkedHashMap<String, String>(req.params());
		c.put("id", newsid + "-" + (Store.list("pinglun/" + newsid).size() + 1));
		String icon = req.param("iconname");
		String chat = req.path().substring(0, req.path().lastIndexOf('/') + 1);
		c.put("iconurl", icon.length() == 0 ? "" : req.base() + chat.substring(1) + "data/users/" + req.param("acount")
				+ "/icon/" + icon + ".jpg");
		Store.add("pinglun/" + newsid, c);
		Store.add("mypinglun/" + req.param("acount"), c);
		req.text("1");
	}

	static List<Map<String, String>> newestFirst(List<Map<String, String>> list, final String key) {
		Collections.sort(list, new Comparator<Map<String, String>>() {
			public int compare(Map<String, String> a, Map<String, String> b) {
				return NewsHandler.text(b, key).compareTo(NewsHandler.text(a, key));
			}
		});
		return list;
	}

	static <T> List<T> page(List<T> list, int from) {
		from = Math.max(0, Math.min(from, list.size()));
		return list.subList(from, Math.min(from + NewsHandler.PAGE_SIZE, list.size()));
	}

	/** data/pinglun/[DIR/]NEWSID/N.xml: page N of an item's comments, newest first. */
	static void comments(Request req) throws IOException {
		String n = req.seg(1).substring(0, req.seg(1).length() - 4);
		if (!n.matches("[1-9][0-9]{0,5}")) {
			req.notFound();
			return;
		}
		List<Map<String, String>> all = newestFirst(Store.list("pinglun/" + req.seg(2)), "sendtime");
		req.xml(Format.members(page(all, (Integer.parseInt(n) - 1) * NewsHandler.PAGE_SIZE), COMMENT_FIELDS));
	}

	static void myComments(Request req) throws IOException {
		List<Map<String, String>> mine = newestFirst(Store.list("mypinglun/" + req.param("acount")), "sendtime");
		req.xml(Format.members(mine, COMMENT_FIELDS));
	}

	/** The columns and topics: one seed file each under news/. */
	static List<String> dirs() {
		List<String> dirs = new ArrayList<String>();
		File[] files = new File(Store.dataDir(), "news").listFiles();
		for (File f : files == null ? new File[0] : files) {
			if (f.getName().endsWith(".txt")) {
				dirs.add(f.getName().substring(0, f.getName().length() - 4));
			}
		}
		Collections.sort(dirs);
		return dirs;
	}

	/** Items of dir (all dirs when it is empty) whose title, intro or text holds the keyword. */
	static List<Map<String, String>> find(String keyword, String dir) {
		List<Map<String, String>> found = new ArrayList<Map<String, String>>();
		for (String d : dir.length() == 0 ? dirs() : Collections.singletonList(dir)) {
			for (Map<String, String> item : Store.list("news/" + d)) {
				String text = NewsHandler.text(item, "title") + NewsHandler.text(item, "intro")
						+ NewsHandler.text(item, "ctntxt");
				if (keyword.trim().length() > 0 && text.contains(keyword.trim())) {
					Map<String, String> m = NewsHandler.full(item);
					m.put("column", d);
					found.add(m);
				}
			}
		}
		return newestFirst(found, "time");
	}

	/** keywords, lastId (the offset, 10 a page), lanmudir (only that column). */
	static void search(Request req) throws IOException {
		int from;
		try {
			from = Integer.parseInt(req.param("lastId"));
		} catch (NumberFormatException e) {
			from = 0;
		}
		List<String> fields = new ArrayList<String>(java.util.Arrays.asList(NewsHandler.LIST_FIELDS));
		fields.add("column");
		req.xml(Format.members(page(find(req.param("keywords"), req.param("lanmudir")), from),
				fields.toArray(new String[0])));
	}

	/** JSON appInfos: the items about the keywords, with their pictures' addresses. */
	static void furtherReading(Request req) throws IOException {
		List<Map<String, String>> infos = new ArrayList<Map<String, String>>();
		for (Map<String, String> m : page(find(req.param("keywords"), ""), 0)) {
			StringBuilder imgs = new StringBuilder();
			for (int i = 1; i <= NewsHandler.number(m, "imgcount"); i++) {
				imgs.append(imgs.length() == 0 ? "" : ";").append(req.base()).append("release3/anhui/hefei/zixun/")
						.append(m.get("column")).append("/img/480/").append(m.get("id")).append(i == 1 ? "" : "-" + i)
						.append(".jpg");
			}
			Map<String, String> info = new LinkedHashMap<String, String>();
			info.put("content", m.get("ctntxt"));
			info.put("discribe", m.get("intro"));
			info.put("imgurl", imgs.toString());
			info.put("newsid", m.get("id"));
			info.put("source", m.get("source"));
			info.put("time", m.get("time"));
			info.put("title", m.get("title"));
			infos.add(info);
		}
		Map<String, Object> answer = new LinkedHashMap<String, Object>();
		answer.put("appInfos", infos);
		req.json(Format.json(answer));
	}

	/** The page a shared link opens: the article under urldir (a column's root address). */
	static void sharePage(Request req) throws IOException {
		String dir = req.param("urldir");
		if (dir.length() == 0 || req.param("newsid").length() == 0) {
			req.notFound();
		} else {
			req.forward((dir.endsWith("/") ? dir : dir + "/") + "html/" + req.param("newsid") + "/index.html");
		}
	}

	/** DIR/vid/W/ID.mp4 (W a width or a bitrate such as 400k): a placeholder MP4 file. */
	static void video(Request req) throws IOException {
		String name = req.seg(1);
		Map<String, String> item = name.endsWith(".mp4") ? NewsHandler.item(req.seg(4), name.substring(0, name.length() - 4))
				: null;
		if (item == null || NewsHandler.text(item, "videourl").length() == 0) {
			req.notFound();
			return;
		}
		byte[] key = (req.seg(4) + "/" + req.seg(2) + "/" + name).getBytes(StandardCharsets.UTF_8);
		byte[] mp4 = new byte[24 + 8 + key.length];
		box(mp4, 0, 24, "ftyp");
		System.arraycopy("isom\0\0\2\0isommp41".getBytes(StandardCharsets.ISO_8859_1), 0, mp4, 8, 16);
		box(mp4, 24, 8 + key.length, "free");
		System.arraycopy(key, 0, mp4, 32, key.length);
		req.send(200, "video/mp4", mp4);
	}

	private static void box(byte[] b, int at, int size, String type) {
		for (int i = 0; i < 4; i++) {
			b[at + i] = (byte) (size >>> (24 - 8 * i));
			b[at + 4 + i] = (byte) type.charAt(i);
		}
	}

	/** The web portal's list page (column 302). */
	static void portal(Request req) throws IOException {
		StringBuilder sb = new StringBuilder("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\">"
				+ "<meta name=\"viewport\" content=\"width=device-width\"></head>\n<body>\n<ul>\n");
		for (Map<String, String> item : newestFirst(Store.list("portal"), "time")) {
			sb.append("<li>").append(Format.escape(NewsHandler.text(item, "title"))).append(" <small>")
					.append(Format.escape(NewsHandler.text(item, "source") + " " + NewsHandler.text(item, "time")))
					.append("</small><p>").append(Format.escape(NewsHandler.text(item, "intro"))).append("</p></li>\n");
		}
		req.html(sb.append("</ul>\n</body></html>\n").toString());
	}
}
