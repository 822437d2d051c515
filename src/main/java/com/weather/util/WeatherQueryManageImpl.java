/*
 * Fetches weather data for a city over HTTP and turns the reply into WeatherForm arrays. The
 * current-conditions and air-quality lookups use one slot, and the two forecast lookups use six.
 * Three lookups take their host from the app's "config" shared preferences and fall back to a
 * built-in host. JSON replies are read with org.json, while the XML forecast goes to the static
 * parse, which walks the forecast elements and translates day and condition text with the two
 * helpers. A network exception or a parse error fills the slots with empty WeatherForm objects
 * instead of null.
 */
package com.weather.util;

import android.util.Log;

import com.drarivel.zwtzflib.MyApp;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 查询指定城市的天气
 */
public class WeatherQueryManageImpl implements WeatherQueryManage {

	/**
	 * Log tag shared by every request and parse message in this class.
	 */
	private final String TAG = "message";
	
	/**
	 * Returns a one-element array for the current conditions. A network failure or a non-200
	 * response gives an empty WeatherForm.
	 */
	public WeatherForm[] weathertodayquery(String CityId){
		// One slot, so the parsing loop below runs exactly once.
		WeatherForm[] WF = new WeatherForm[1];
		// The host comes from the "weatherurl" preference, so changing that setting redirects the
		// request without code changes.
		String URL = "http://" + MyApp.singleton.getSharedPreferences("config", 0).getString("weatherurl", "www.weather.com.cn") + "/data/cityinfo/" + CityId + ".html";
		String Weather_Result = "";
		HttpGet httpRequest = new HttpGet(URL);
		try {

			HttpClient httpClient = new DefaultHttpClient(); // 取得HttpClient 对象
			HttpResponse httpResponse = httpClient.execute(httpRequest); // 请求HttpClient，取得HttpResponse
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) { // 请求成功
				Weather_Result = EntityUtils.toString(httpResponse.getEntity()); // 取得返回的字符串
				Log.e(TAG,"today Weather_Result=" + Weather_Result);
			}
		} catch (Exception e) {
			Log.i(TAG, e.toString());
			WF[0] = new WeatherForm();
			return WF;
		}
		// An empty body skips parsing and gives an empty WeatherForm.
		if (Weather_Result != null && !"".equals(Weather_Result)) {
			try {
				JSONObject weatherJO = new JSONObject(Weather_Result);
				JSONObject JO = weatherJO.getJSONObject("weatherinfo");
				Log.e(TAG,"today WF.length=" + WF.length);
				// The city, time, temp2 and weather fields are all required. If any one is
				// missing, getString throws and slot 0 is reset to an empty form.
				for (int i = 0; i < WF.length; i++) {
					WeatherForm weaf = new WeatherForm();
					weaf.setName(JO.getString("city"));
					weaf.setDdate(JO.getString("ptime"));
					weaf.setTemp(JO.getString("temp2"));
					weaf.setWeather(JO.getString("weather"));
					WF[i] = weaf;
					Log.e(TAG,"city=" + JO.getString("city") + " time=" + JO.getString("ptime")
							+ " temp=" + JO.getString("temp2") + " weather="
							+ JO.getString("weather"));
				}
			} catch (JSONException e) {
				Log.i(TAG, e.toString());
				WF[0] = new WeatherForm();
			}
		}
		else{
			WF[0] = new WeatherForm();
		}
		return WF;
	}
	
	public WeatherForm[] todaypmquery(String CityPinYin){
		WeatherForm[] WF = new WeatherForm[1];
		// Uses the "pm25url" preference as the host and passes the city's pinyin, not a numeric
		// id, as the query value.
		String URL = "http://" + MyApp.singleton.getSharedPreferences("config", 0).getString("pm25url", "www.pm25.in") + "/api/querys/pm2_5.json?city=" + CityPinYin + "&token=YOUR_PM25_TOKEN&stations=no";
		Log.e(TAG,"today pm2.5 URL=" + URL);
		String Weather_Result = "";
		HttpGet httpRequest = new HttpGet(URL);
		try {

			HttpClient httpClient = new DefaultHttpClient(); // 取得HttpClient 对象
			Log.e(TAG,"today start get URL=" + URL);
			HttpResponse httpResponse = httpClient.execute(httpRequest); // 请求HttpClient，取得HttpResponse
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) { // 请求成功
				Weather_Result = EntityUtils.toString(httpResponse.getEntity()); // 取得返回的字符串
				Log.e(TAG,"today pmjieguo=" + Weather_Result);
			}
		} catch (Exception e1) {
			Log.e(TAG,e1.toString());
			WF[0] = new WeatherForm();
			return WF;
		}

		Log.e(TAG,"today start get Weather_Result=" + Weather_Result);
		if (Weather_Result != null && !"".equals(Weather_Result)) {
			try {
				JSONObject weatherJO = new JSONObject(Weather_Result);
				// Only the first object of the array is read. Its aqi and quality fields must both
				// be present.
				JSONObject JO = weatherJO.getJSONArray("").getJSONObject(0);
				Log.e(TAG,"today pm2.5 WF.length=" + WF.length);
				for (int i = 0; i < WF.length; i++) {
					WeatherForm weaf = new WeatherForm();
					weaf.setPM(JO.getString("aqi"));
					// The quality text is stored in the name field, since the form has no
					// dedicated quality field.
					weaf.setName(JO.getString("quality"));
					WF[i] = weaf;
					Log.e(TAG,"PM2.5=" + JO.getString("aqi") + " quality="
							+ JO.getString("quality"));
				}
				// Returns early on success, skipping the shared fallback return below.
				return WF;
			} catch (JSONException e) {
				Log.e(TAG,e.toString());
				WF[0] = new WeatherForm();
			}
		}
		else{
			WF[0] = new WeatherForm();
		}
		return WF;

	}
	
	
	public WeatherForm[] weatherquery(String CityId) {
		WeatherForm[] WF = new WeatherForm[6];
		// The host is fixed here rather than read from preferences.
		String URL = "http://m.weather.com.cn/data/" + CityId + ".html";
		String Weather_Result = "";
		HttpGet httpRequest = new HttpGet(URL);
		try {

			HttpClient httpClient = new DefaultHttpClient(); // 取得HttpClient 对象
			HttpResponse httpResponse = httpClient.execute(httpRequest); // 请求HttpClient，取得HttpResponse
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) { // 请求成功
				Weather_Result = EntityUtils.toString(httpResponse.getEntity()); // 取得返回的字符串
				Log.e(TAG,"Weather_Result=" + Weather_Result);
			}
		} catch (Exception e) {
			Log.e(TAG,e.toString());
			WF[0] = new WeatherForm();
			WF[1] = new WeatherForm();
			WF[2] = new WeatherForm();
			WF[3] = new WeatherForm();
			WF[4] = new WeatherForm();
			WF[5] = new WeatherForm();
			return WF;
		}
		// A non-200 response leaves Weather_Result empty, so all six slots get empty forms.
		if (Weather_Result != null && !"".equals(Weather_Result)) {
			try {
				JSONObject weatherJO = new JSONObject(Weather_Result);
				JSONObject JO = weatherJO.getJSONObject("weatherinfo");
				Log.e(TAG,"WF.length=" + WF.length);
				// Keys are numbered from 1. For example, i = 2 reads temp3, wind3, img3 and
				// weather3, while city, date_y and week are copied unchanged into all six forms.
				for (int i = 0; i < WF.length; i++) {
					WeatherForm weaf = new WeatherForm();
					weaf.setName(JO.getString("city"));
					weaf.setDdate(JO.getString("date_y"));
					weaf.setWeek(JO.getString("week"));
					weaf.setTemp(JO.getString("temp" + (i + 1)));
					weaf.setWind(JO.getString("wind" + (i + 1)));
					weaf.setImgID(JO.getString("img" + (i + 1)));
					
					
					weaf.setWeather(JO.getString("weather" + (i + 1)));
					Log.e(TAG,"i=" + i + " city=" + JO.getString("city") + " week="
							+ JO.getString("week") + " temp1="
							+ JO.getString("temp" + (i + 1)) + " WD="
							+ JO.getString("wind" + (i + 1)) + " weather="
							+ JO.getString("weather" + (i + 1)));
					WF[i] = weaf;

				}
				return WF;
			} catch (JSONException e) {
				Log.e(TAG,e.toString());
				WF[0] = new WeatherForm();
				WF[1] = new WeatherForm();
				WF[2] = new WeatherForm();
				WF[3] = new WeatherForm();
				WF[4] = new WeatherForm();
				WF[5] = new WeatherForm();
			}
		}
		else{
			for (int i = 0; i < WF.length; i++) {
				WF[i] = new WeatherForm();
			}
		}
		return WF;

	}

	public WeatherForm[] weatherqueryxml(String CityId) {
		WeatherForm[] WF = new WeatherForm[6];
		// The host comes from the "forecasturl" preference, and u=c requests Celsius temperatures.
		String URL = "http://" + MyApp.singleton.getSharedPreferences("config", 0).getString("forecasturl", "weather.yahooapis.com") + "/forecastrss?p=" + CityId
				+ "&u=c";
		String Weather_Result = "";
		HttpGet httpRequest = new HttpGet(URL);
		try {

			HttpClient httpClient = new DefaultHttpClient(); // 取得HttpClient 对象
			HttpResponse httpResponse = httpClient.execute(httpRequest); // 请求HttpClient，取得HttpResponse
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) { // 请求成功
				Weather_Result = EntityUtils.toString(httpResponse.getEntity()); // 取得返回的字符串
				Log.e(TAG,"Weather_Result=" + Weather_Result);
			}
		} catch (Exception e) {
			Log.e(TAG,e.toString());
			WF[0] = new WeatherForm();
			WF[1] = new WeatherForm();
			WF[2] = new WeatherForm();
			WF[3] = new WeatherForm();
			WF[4] = new WeatherForm();
			WF[5] = new WeatherForm();
			return WF;
		}
		// If the response was not 200, the body stays empty and the array is returned with all six
		// slots null, unlike the exception path.
		if (Weather_Result != null && !"".equals(Weather_Result)) {
			WF = parse(Weather_Result);
		}
		return WF;

	}

	/**
	 * Walks the forecast XML and fills one slot per forecast element in document order. Slots with
	 * no matching element stay null, and the six-slot array limits the document to at most six
	 * forecast elements.
	 */
	public static WeatherForm[] parse(String string) {
		string = string.trim();
		
		ByteArrayInputStream tInputStringStream = null;
		// Blank input gets no stream, and the check below turns that into six empty forms.
		if (string != null && !string.trim().equals("")) {
			tInputStringStream = new ByteArrayInputStream(string.getBytes());
		}
		WeatherForm[] WF = new WeatherForm[6];
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();

			if (tInputStringStream == null) {
				WF[0] = new WeatherForm();
				WF[1] = new WeatherForm();
				WF[2] = new WeatherForm();
				WF[3] = new WeatherForm();
				WF[4] = new WeatherForm();
				WF[5] = new WeatherForm();
				return WF;
			} else {
				parser.setInput(tInputStringStream, "utf-8");
			}

			int eventType = parser.getEventType();
			String txt = "";
			int index = 0;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					String localName = parser.getName();
					if (!localName.equalsIgnoreCase("news")) {
						// A factory parser is not namespace-aware by default, so getName returns
						// the prefixed name "yweather:forecast".
						if (localName.equalsIgnoreCase("yweather:forecast")){
							Log.e("forcst", "yweather:forecast index=" + index);
							WF[index] = new WeatherForm();
							txt = parser.getAttributeValue("", "day");

							
							txt = parser.getAttributeValue("", "day");
							WF[index].setWeek(EweekToCweek(txt));
							txt = parser.getAttributeValue("", "low");
							WF[index].setTemp(txt);
							txt = parser.getAttributeValue("", "high");
							// Joins low and high into one string. For example, low 18 and high 25
							// give "18-25℃".
							WF[index].setTemp(WF[index].getTemp() + "-" + txt + "℃");
							txt = parser.getAttributeValue("", "text");
							WF[index].setWeather(EnToChinese(txt));
							index++;
						} else {
							WeatherForm item = WF[index];
						}
					}
					break;
				case XmlPullParser.END_TAG:
					parser.getName().equalsIgnoreCase("yweather:forecast");
					break;
				}
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			WF[0] = new WeatherForm();
			WF[1] = new WeatherForm();
			WF[2] = new WeatherForm();
			WF[3] = new WeatherForm();
			WF[4] = new WeatherForm();
			WF[5] = new WeatherForm();
		} catch (IOException e) {
			WF[0] = new WeatherForm();
			WF[1] = new WeatherForm();
			WF[2] = new WeatherForm();
			WF[3] = new WeatherForm();
			WF[4] = new WeatherForm();
			WF[5] = new WeatherForm();
		}
		return WF;
	}

	/**
	 * Maps condition text to Chinese with substring tests, and the first matching branch wins.
	 * "Light Rain" gives 小雨 because it is tested before plain "Rain", "Rain" alone gives 中雨, and
	 * text that matches nothing falls back to 晴间多云.
	 */
	static String EnToChinese(String en) {
		String cn = "多云";
		if (en.contains("Mostly") && en.contains("Cloudy"))
		{
			cn = "多云";
		}
		else if (en.contains("Partly")&& en.contains("Cloudy"))
		{
			cn = "晴间多云";
		}
		else if (en.contains("Cloudy")) {
			cn = "多云";
		} 
		else if (en.contains("Sunny")) {
			cn = "晴";
		} 
		else if (en.contains("Mostly") && en.contains("Sunny")) {
			cn = "晴间多云";
		} 
		else if (en.contains("Light") && en.contains("Rain")) {
			cn = "小雨";
		} 
		else if (en.contains("Light") && en.contains("Rain")) {
			cn = "小雨";
		} 
		else if (en.contains("Thunderstorms")) {
			cn = "大雨";
		} 
		else if (en.contains("Rain")) {
			cn = "中雨";
		}
		else {
			cn = "晴间多云";
		}
		return cn;
	}

	/**
	 * Matches three-letter English day names regardless of case, so "sat" gives 星期六. Any other
	 * input returns an empty string.
	 */
	static String EweekToCweek(String strEweek) {
		String CWeek = "";
		if (strEweek.equalsIgnoreCase("Mon")) {
			CWeek = "星期一";
		} else if (strEweek.equalsIgnoreCase("Tue")) {
			CWeek = "星期二";
		} else if (strEweek.equalsIgnoreCase("Wed")) {
			CWeek = "星期三";
		} else if (strEweek.equalsIgnoreCase("Thu")) {
			CWeek = "星期四";
		} else if (strEweek.equalsIgnoreCase("Fri")) {
			CWeek = "星期五";
		} else if (strEweek.equalsIgnoreCase("Sat")) {
			CWeek = "星期六";
		} else if (strEweek.equalsIgnoreCase("Sun")) {
			CWeek = "星期日";
		}

		return CWeek;
	}
}
