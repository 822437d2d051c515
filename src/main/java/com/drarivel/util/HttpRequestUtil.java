package com.drarivel.util;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Map;

public class HttpRequestUtil {
	/**
	 * Sends a GET with the params URL-encoded into the query and the headers set, and returns the
	 * connection once the answer has arrived.
	 */
	public static URLConnection sendGetRequest(String url, Map<String, String> params,
			Map<String, String> headers) throws Exception {
		StringBuilder buf = new StringBuilder(url);
		if (params != null && !params.isEmpty()) {
			// Joins onto an existing query with "&"; e.g. "a?x=1" with y = "2 3" becomes
			// "a?x=1&y=2+3".
			buf.append(url.contains("?") ? "&" : "?").append(encode(params));
		}
		// encode covers only the params; ascii also escapes spaces and non-ASCII characters in the
		// base url.
		HttpURLConnection conn = (HttpURLConnection) new URL(ascii(buf.toString())).openConnection();
		conn.setRequestMethod("GET");
		setHeaders(conn, headers);
		// Reading the status sends the request and waits for the answer. The caller reads the body
		// from the returned connection and has to close it.
		conn.getResponseCode();
		return conn;
	}

	/**
	 * POSTs the params as a UTF-8 form and returns the HTTP status.
	 */
	public static int sendPostRequest(String url, Map<String, String> params,
			Map<String, String> headers) throws Exception {
		// Null params send an empty body.
		byte[] body = params == null ? new byte[0] : encode(params).getBytes("UTF-8");
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		// Set before the caller's headers, so a header of the same name replaces it.
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
		setHeaders(conn, headers);
		OutputStream out = conn.getOutputStream();
		out.write(body);
		out.close();
		int status = conn.getResponseCode();
		conn.disconnect();
		return status;
	}

	/**
	 * The chat requests' "pairstrs": key:value pairs joined by commas, values as they are (a
	 * value may hold a colon, not a comma). Callers that put it in a URL turn spaces into %20.
	 */
	public static String map2String(Map<String, String> map) {
		StringBuilder buf = new StringBuilder();
		for (Map.Entry<String, String> entry : map.entrySet()) {
			if (buf.length() > 0) {
				buf.append(',');
			}
			// Neither keys nor values are escaped, in map iteration order; e.g. a = "1", b = "x:y"
			// gives "a:1,b:x:y".
			buf.append(entry.getKey()).append(':').append(entry.getValue());
		}
		return buf.toString();
	}

	/** As Android's HTTP stack does, sends spaces and characters beyond ASCII percent-encoded (UTF-8). */
	private static String ascii(String url) throws Exception {
		StringBuilder buf = new StringBuilder();
		// Steps by code point so that a surrogate pair is encoded as one character. E.g. "中"
		// becomes "%E4%B8%AD" and a space "%20"; an existing "%41" passes unchanged.
		for (int i = 0; i < url.length(); i = url.offsetByCodePoints(i, 1)) {
			String c = new String(Character.toChars(url.codePointAt(i)));
			buf.append(c.charAt(0) > ' ' && c.charAt(0) < 127 ? c : URLEncoder.encode(c, "UTF-8").replace("+", "%20"));
		}
		return buf.toString();
	}

	private static String encode(Map<String, String> params) throws Exception {
		StringBuilder buf = new StringBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (buf.length() > 0) {
				buf.append('&');
			}
			// Values are form-encoded, so a space becomes "+", but keys are sent as they are.
			buf.append(entry.getKey()).append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8"));
		}
		return buf.toString();
	}

	private static void setHeaders(URLConnection conn, Map<String, String> headers) {
		if (headers != null) {
			for (Map.Entry<String, String> entry : headers.entrySet()) {
				// A header name set twice keeps only the last value.
				conn.setRequestProperty(entry.getKey(), entry.getValue());
			}
		}
	}
}
