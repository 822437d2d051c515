// Part of the stand-in server (see StubServer): it stands in for the app's servers, which cannot be had.
package stubserver;

import java.io.IOException;
import java.time.LocalDate;
import java.time.format.TextStyle;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The weather services: today's weather by city id, PM2.5 by city (pinyin, as the counties'
 * pm25id in the list "cities"), and the forecast feed from today on. Weather is the store list
 * "weather" (seed weather.txt), one record per city id.
 */
public class WeatherHandler {

	static void register() {
		StubServer.route("cityinfo/*.html", WeatherHandler::today);
		StubServer.route("pm2_5.json", WeatherHandler::pm25);
		StubServer.route("forecastrss", WeatherHandler::forecast);
	}

	static void today(Request req) throws IOException {
		Map<String, String> w = Store.find("weather", "cityid", req.seg(1).replaceFirst("\\.html$", ""));
		if (w == null) {
			req.notFound();
			return;
		}
		Map<String, String> info = new LinkedHashMap<String, String>();
		for (String f : new String[] { "city", "ptime", "temp1", "temp2", "weather" }) {
			info.put(f, NewsHandler.text(w, f));
		}
		req.json(Format.json(Collections.singletonMap("weatherinfo", info)));
	}

	/** The city's air as the app reads it: a list under the empty key. */
	static void pm25(Request req) throws IOException {
		Map<String, String> county = Store.find("cities", "pm25id", req.param("city"));
		Map<String, String> w = county == null ? null : Store.find("weather", "cityid", county.get("weatherid"));
		if (w == null) {
			req.notFound();
			return;
		}
		Map<String, String> air = new LinkedHashMap<String, String>();
		air.put("aqi", NewsHandler.text(w, "aqi"));
		air.put("quality", NewsHandler.text(w, "quality"));
		req.json(Format.json(Collections.singletonMap("", Collections.singletonList(air))));
	}

	/** The RSS feed's forecast elements, one a day from today ("low,high,text;..."). */
	static void forecast(Request req) throws IOException {
		Map<String, String> w = Store.find("weather", "cityid", req.param("p"));
		if (w == null) {
			req.notFound();
			return;
		}
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss version=\"2.0\" "
				+ "xmlns:yweather=\"http://xml.weather.yahoo.com/ns/rss/1.0\"><channel><item>\n");
		LocalDate day = LocalDate.now();
		for (String f : NewsHandler.text(w, "forecast").split(";")) {
			String[] v = f.split(",");
			sb.append("<yweather:forecast day=\"").append(day.getDayOfWeek().getDisplayName(TextStyle.SHORT, Locale.ENGLISH))
					.append("\" low=\"").append(v[0]).append("\" high=\"").append(v[1]).append("\" text=\"")
					.append(Format.escape(v[2])).append("\"/>\n");
			day = day.plusDays(1);
		}
		req.xml(sb.append("</item></channel></rss>\n").toString());
	}
}
