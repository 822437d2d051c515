// Part of the stand-in server (see StubServer): it stands in for the app's servers, which cannot be had.
package stubserver;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * News and content: column and topic lists, contents, article pages, images, the local news page
 * and the nearby-city lookup. A column or topic is a directory name (lanmudir); its items are the
 * store list "news/DIR" (seed stubs/data/news/DIR.txt), whatever region path precedes it.
 */
public class NewsHandler {

	static final int PAGE_SIZE = 10;

	static final String[] LIST_FIELDS = { "uuid", "title", "intro", "time", "source", "imgcount", "imgsrc",
			"videourl", "newstype", "zhuanti", "zhuantiname", "specialstyle", "speintro", "specialtype", "ctntype",
			"newsurl", "levelid", "newsgentie", "size" };
	static final String[] CONTENT_FIELDS = { "title", "source", "time", "newsgentie", "nrtit", "imgnote", "ctntxt",
			"imgcount" };
	static final String[] CITY_FIELDS = { "uuid", "lanmuid", "lanmuname", "weatherid", "weatherid_week", "lanmudir",
			"parentid", "regionid", "pm25id", "useurl", "lanmuurl", "release", "httpport", "ngnchatdir", "appid",
			"localurl" };

	static void register() {
		StubServer.route("reslimit.php", NewsHandler::resLimit);
		StubServer.route("xml/*.xml", NewsHandler::xml);
		StubServer.route("html/*/index.html", NewsHandler::page);
		StubServer.route("img/*/*", NewsHandler::image);
		StubServer.route("icn/*/*", NewsHandler::image);
		StubServer.route("zixun/*/list.html", NewsHandler::localList);
		StubServer.route("getzhoubianquxian.php", NewsHandler::nearbyCities);
	}

	/**
	 * Serves the file that reqUrl names; reqUrl is the last parameter and is not encoded, but for
	 * the time "t" that a forced fetch adds.
	 */
	static void resLimit(Request req) throws IOException {
		int i = req.rawQuery().indexOf("reqUrl=");
		if (i < 0) {
			req.notFound();
		} else {
			req.forward(req.rawQuery().substring(i + 7).replaceFirst("&t=[0-9]+$", ""));
		}
	}

	/** The items of a column or topic, newest first. */
	static List<Map<String, String>> items(String dir) {
		List<Map<String, String>> items = Store.list("news/" + dir);
		Collections.sort(items, new Comparator<Map<String, String>>() {
			public int compare(Map<String, String> a, Map<String, String> b) {
				return text(b, "time").compareTo(text(a, "time"));
			}
		});
		return items;
	}

	static Map<String, String> item(String dir, String id) {
		Map<String, String> item = Store.find("news/" + dir, "id", id);
		return item != null ? item : Store.find("news/" + dir, "uuid", id);
	}

	static String text(Map<String, String> m, String key) {
		String v = m.get(key);
		return v == null ? "" : v;
	}

	static int number(Map<String, String> m, String key) {
		try {
			return Integer.parseInt(text(m, key));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** An item with the fields the server computes: uuid, imgcount, imgsrc, size, newsgentie. */
	static Map<String, String> full(Map<String, String> item) {
		Map<String, String> m = new LinkedHashMap<String, String>(item);
		if (text(m, "uuid").length() == 0) {
			m.put("uuid", text(m, "id"));
		}
		int imgcount = number(m, "imgcount");
		m.put("imgcount", String.valueOf(imgcount));
		m.put("imgsrc", imgcount >= 1 ? "img/" + m.get("uuid") + ".jpg" : "");
		m.put("size", text(m, "ctntype").equals("6") ? "0" : String.valueOf(imgcount));
		m.put("newsgentie", String.valueOf(Store.list("pinglun/" + text(m, "id")).size()));
		if (text(m, "nrtit").length() == 0) {
			m.put("nrtit", text(m, "intro"));
		}
		if (text(m, "ctntxt").length() == 0) {
			m.put("ctntxt", text(m, "intro"));
		}
		return m;
	}

	/** Page n of a list (n.xml; pages past the items are empty lists) or an item's contentID.xml. */
	static void xml(Request req) throws IOException {
		String dir = req.seg(3);
		String name = req.seg(1).substring(0, req.seg(1).length() - 4);
		if (!Store.has("news/" + dir)) {
			req.notFound();
		} else if (name.startsWith("content")) {
			Map<String, String> item = item(dir, name.substring(7));
			if (item == null) {
				req.notFound();
			} else {
				req.xml(Format.members(Collections.singletonList(full(item)), CONTENT_FIELDS));
			}
		} else if (name.matches("[1-9][0-9]{0,5}")) {
			List<Map<String, String>> items = items(dir);
			int from = Math.min((Integer.parseInt(name) - 1) * PAGE_SIZE, items.size());
			List<Map<String, String>> page = new ArrayList<Map<String, String>>();
			for (Map<String, String> item : items.subList(from, Math.min(from + PAGE_SIZE, items.size()))) {
				page.add(full(item));
			}
			req.xml(Format.members(page, LIST_FIELDS));
		} else {
			req.notFound();
		}
	}

	/** An item's article page, with the functions the app calls into it. */
	static void page(Request req) throws IOException {
		Map<String, String> item = item(req.seg(4), req.seg(2));
		if (item == null) {
			req.notFound();
			return;
		}
		Map<String, String> m = full(item);
		StringBuilder sb = new StringBuilder("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\">"
				+ "<meta name=\"viewport\" content=\"width=device-width\"><title>");
		sb.append(Format.escape(m.get("title"))).append("</title>\n<script>\n")
				.append("function setFont(s){document.body.style.fontSize=s+'px';}\n")
				.append("function setDownImg(f){if(f=='1'||f=='true'){var i=document.images;for(var k=0;k<i.length;k++)i[k].style.display='none';}}\n")
				.append("function addComment(n,c,t,l,u){var d=document.createElement('p');d.textContent=n+' '+t+': '+c;document.getElementById('comments').appendChild(d);}\n")
				.append("function loadExtendNews(t){var r=imagelistner.furtherReading(t);if(r)document.getElementById('more').textContent=r;}\n")
				.append("</script></head>\n<body>\n<h2>").append(Format.escape(m.get("title"))).append("</h2>\n<p>")
				.append(Format.escape(m.get("source") + " " + m.get("time"))).append("</p>\n");
		if (number(m, "imgcount") >= 1) {
			sb.append("<img src=\"../../img/480/").append(m.get("uuid"))
					.append(".jpg\" width=\"100%\" onclick=\"imagelistner.openImage(this.src)\">\n");
		}
		if (text(m, "videourl").length() > 0) {
			sb.append("<p onclick=\"imagelistner.openVideo('").append(m.get("id")).append(".mp4')\">&#9654;</p>\n");
		}
		sb.append("<p>").append(Format.escape(m.get("ctntxt"))).append("</p>\n<ul>\n");
		// the column's other items, opened through the app as its lists would open them
		String dir = req.base() + req.path().substring(1, req.path().indexOf("/html/") + 1);
		for (Map<String, String> other : items(req.seg(4))) {
			if (!other.get("id").equals(item.get("id"))) {
				Map<String, String> o = full(other);
				String id = o.get("id");
				boolean img = number(o, "imgcount") >= 1;
				String[] args = { req.seg(4), id, text(o, "ctntype"), text(o, "title"), text(o, "intro"),
						img ? dir + "icn/480/" + id + ".jpg" : "", img ? dir + "img/480/" + id + ".jpg" : "",
						text(o, "zhuanti"), text(o, "zhuantiname"),
						text(o, "videourl").length() > 0 ? dir + "vid/400k/" + id + ".mp4" : "",
						dir + "xml/content" + id + ".xml", text(o, "newstype"), text(o, "time"), o.get("imgcount"),
						o.get("newsgentie") };
				sb.append("<li onclick=\"imagelistner.openNews('").append(Format.escape(String.join("','", args)))
						.append("')\">").append(Format.escape(text(o, "title"))).append("</li>\n");
			}
		}
		sb.append("</ul>\n<div id=\"comments\"></div><div id=\"more\"></div>\n</body></html>\n");
		req.html(sb.toString());
	}

	/**
	 * img/W/NAME or icn/W/NAME: a placeholder for an item's picture (NAME = id or uuid, "-n" for
	 * the n-th picture of a gallery) or a topic's head picture "1".
	 */
	static void image(Request req) throws IOException {
		String dir = req.seg(4);
		String name = req.seg(1);
		int dot = name.lastIndexOf('.');
		String base = dot < 0 ? name : name.substring(0, dot);
		String id = base.replaceFirst("-[0-9]{1,3}$", "");
		Map<String, String> item = item(dir, id);
		int n = id.equals(base) ? 1 : Integer.parseInt(base.substring(id.length() + 1));
		int width;
		try {
			width = Math.min(Integer.parseInt(req.seg(2)), 2000);
		} catch (NumberFormatException e) {
			width = 0;
		}
		if (width <= 0 || !Store.has("news/" + dir)
				|| !(base.equals("1") || item != null && n >= 1 && n <= Math.max(number(item, "imgcount"), 1))) {
			req.notFound();
			return;
		}
		boolean icon = req.seg(3).equals("icn");
		String type = name.endsWith(".png") ? "png" : "jpg";
		req.send(200, "image/" + (type.equals("png") ? "png" : "jpeg"), Format.image(icon ? width / 4 : width,
				icon ? width * 3 / 16 : width * 2 / 3, dir + "/" + base, type));
	}

	/** A region's local news page (zixun/DIR/list.html): the items of column DIR as links. */
	static void localList(Request req) throws IOException {
		String dir = req.seg(2);
		if (!Store.has("news/" + dir)) {
			req.notFound();
			return;
		}
		String prefix = req.path().substring(0, req.path().indexOf("/zixun/" + dir + "/"));
		StringBuilder sb = new StringBuilder("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\">"
				+ "<meta name=\"viewport\" content=\"width=device-width\"></head>\n<body>\n<ul>\n");
		for (Map<String, String> item : items(dir)) {
			// the app opens an item itself, through the page's bridge
			Map<String, String> m = full(item);
			String base = req.base() + prefix.substring(1) + '/' + dir + "/zixun/" + dir + '/';
			String[] args = { m.get("id"), text(m, "ctntype"), m.get("imgcount"), text(m, "title"), text(m, "intro"),
					number(m, "imgcount") >= 1 ? base + "icn/480/" + m.get("id") + ".jpg" : "" };
			sb.append("<li><a onclick=\"mlistner.loadContent('").append(Format.escape(String.join("','", args)))
					.append("');return false;\" href=\"").append(prefix).append('/').append(dir).append("/zixun/").append(dir)
					.append("/html/").append(item.get("id")).append("/index.html\">")
					.append(Format.escape(text(item, "title"))).append("</a> ").append(Format.escape(text(item, "time")))
					.append("</li>\n");
		}
		req.html(sb.append("</ul>\n</body></html>\n").toString());
	}

	/**
	 * The cities around a county (quxianname: its dir or name; all cities when it is empty), from
	 * the store list "cities": one record per county, grouped by cityname; a localurl is a path
	 * on this server.
	 */
	static void nearbyCities(Request req) throws IOException {
		String county = req.param("quxianname");
		Map<String, Map<String, Object>> groups = new LinkedHashMap<String, Map<String, Object>>();
		for (Map<String, String> c : Store.list("cities")) {
			String city = text(c, "cityname");
			Map<String, Object> group = groups.get(city);
			if (group == null) {
				group = new LinkedHashMap<String, Object>();
				group.put("cityname", city);
				group.put("cityid", text(c, "cityid"));
				group.put("releasenum", "0");
				group.put("cityinfo", new ArrayList<Map<String, String>>());
				groups.put(city, group);
			}
			Map<String, String> info = new LinkedHashMap<String, String>();
			for (String f : CITY_FIELDS) {
				info.put(f, text(c, f));
			}
			String dir = text(c, "lanmudir");
			if (info.get("localurl").length() > 0) {
				info.put("localurl", req.base() + info.get("localurl"));
			}
			if (text(c, "release").equals("1")) {
				group.put("releasenum", String.valueOf(Integer.parseInt((String) group.get("releasenum")) + 1));
			}
			@SuppressWarnings("unchecked")
			List<Map<String, String>> infos = (List<Map<String, String>>) group.get("cityinfo");
			infos.add(info);
			if (county.length() > 0 && (county.equals(dir) || county.equals(text(c, "lanmuname")))) {
				group.put("match", Boolean.TRUE);
			}
		}
		List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> group : groups.values()) {
			if (county.length() == 0 || group.remove("match") != null) {
				result.add(group);
			}
		}
		Map<String, Object> answer = new LinkedHashMap<String, Object>();
		answer.put("chengname", result);
		req.json(Format.json(answer));
	}
}
