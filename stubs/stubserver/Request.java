// Part of the stand-in server (see StubServer): it stands in for the app's servers, which cannot be had.
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;

/**
 * One request: its path, its parameters (GET query, form-urlencoded or multipart POST, all
 * UTF-8), its multipart parts, and the methods that answer it.
 */
public class Request {

	/** A part of a multipart body. */
	public static class Part {
		public String name;
		public String filename;
		public byte[] data;
	}

	private final HttpExchange ex;
	private String path;
	private String rawQuery;
	private String[] segments;
	private final Map<String, String> params = new HashMap<String, String>();
	private final Map<String, Part> parts = new HashMap<String, Part>();
	private final byte[] body;

	Request(HttpExchange ex) throws IOException {
		this.ex = ex;
		setTarget(ex.getRequestURI().getPath(), ex.getRequestURI().getRawQuery());
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		body = readAll(ex.getRequestBody());
		if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
			parseQuery(new String(body, "UTF-8"));
		} else if (type != null && type.startsWith("multipart/")) {
			parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", "").trim());
		}
	}

	private void setTarget(String path, String rawQuery) throws UnsupportedEncodingException {
		this.path = path;
		this.rawQuery = rawQuery == null ? "" : rawQuery;
		List<String> seg = new ArrayList<String>();
		for (String s : path.split("/")) {
			if (s.length() > 0) {
				seg.add(s);
			}
		}
		segments = seg.toArray(new String[seg.size()]);
		parseQuery(this.rawQuery);
	}

	/** Serves another path of this server as if it had been asked for, e.g. a full URL. */
	public void forward(String url) throws IOException {
		int start = url.indexOf("://");
		if (start >= 0) {
			int slash = url.indexOf('/', start + 3);
			url = slash < 0 ? "/" : url.substring(slash);
		}
		int q = url.indexOf('?');
		setTarget(URLDecoder.decode(q < 0 ? url : url.substring(0, q), "UTF-8"), q < 0 ? null : url.substring(q + 1));
		StubServer.dispatch(this);
	}

	public String path() {
		return path;
	}

	public String[] segments() {
		return segments;
	}

	/** The segment n places from the end: seg(1) is the last one; "" when there is none. */
	public String seg(int n) {
		return n >= 1 && n <= segments.length ? segments[segments.length - n] : "";
	}

	public String rawQuery() {
		return rawQuery;
	}

	/** A parameter's value, "" when it is absent. */
	public String param(String name) {
		String v = params.get(name);
		return v == null ? "" : v;
	}

	public Map<String, String> params() {
		return params;
	}

	/** The request's body as sent (empty for a GET). */
	public byte[] body() {
		return body;
	}

	public Part part(String name) {
		return parts.get(name);
	}

	/** "http://host:port/" as the client addressed this server. */
	public String base() {
		String host = ex.getRequestHeaders().getFirst("Host");
		return "http://" + (host == null ? "127.0.0.1:" + StubServer.port() : host) + "/";
	}

	private void parseQuery(String query) throws UnsupportedEncodingException {
		for (String pair : query.split("&")) {
			if (pair.length() == 0) {
				continue;
			}
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			try {
				params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
			} catch (IllegalArgumentException e) {
				params.put(key, value);
			}
		}
	}

	private void parseMultipart(byte[] body, String boundary) throws UnsupportedEncodingException {
		byte[] delimiter = ("--" + boundary).getBytes("ISO-8859-1");
		int pos = indexOf(body, delimiter, 0);
		while (pos >= 0) {
			int start = pos + delimiter.length + 2;
			int next = indexOf(body, delimiter, start);
			if (next < 0) {
				break;
			}
			int headerEnd = indexOf(body, "\r\n\r\n".getBytes("ISO-8859-1"), start);
			if (headerEnd > 0 && headerEnd < next) {
				Part part = new Part();
				for (String line : new String(body, start, headerEnd - start, "UTF-8").split("\r\n")) {
					String lower = line.toLowerCase();
					if (lower.startsWith("content-disposition:")) {
						part.name = headerValue(line, "name");
						part.filename = headerValue(line, "filename");
					}
				}
				part.data = Arrays.copyOfRange(body, headerEnd + 4, next - 2);
				if (part.name != null) {
					parts.put(part.name, part);
					if (part.filename == null) {
						params.put(part.name, new String(part.data, "UTF-8"));
					}
				}
			}
			pos = next;
		}
	}

	private static String headerValue(String line, String key) {
		int i = line.indexOf("; " + key + "=\"");
		if (i < 0) {
			return null;
		}
		int start = i + key.length() + 4;
		return line.substring(start, line.indexOf('"', start));
	}

	private static int indexOf(byte[] data, byte[] what, int from) {
		outer: for (int i = Math.max(from, 0); i <= data.length - what.length; i++) {
			for (int k = 0; k < what.length; k++) {
				if (data[i + k] != what[k]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	public void send(int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	public void text(String s) throws IOException {
		send(200, "text/plain; charset=utf-8", s.getBytes("UTF-8"));
	}

	public void xml(String s) throws IOException {
		send(200, "text/xml; charset=utf-8", s.getBytes("UTF-8"));
	}

	public void json(String s) throws IOException {
		send(200, "application/json; charset=utf-8", s.getBytes("UTF-8"));
	}

	public void html(String s) throws IOException {
		send(200, "text/html; charset=utf-8", s.getBytes("UTF-8"));
	}

	public void notFound() throws IOException {
		send(404, "text/plain; charset=utf-8", ("not found: " + path).getBytes("UTF-8"));
	}
}
