/*
 * Parses JSON text into lists of ShijiCity objects, each holding Cityinfo entries copied field by
 * field. getJsondata reads a "chengname" array of groups, each with its own "cityinfo" array, and
 * builds one ShijiCity per group. getCitydata reads a top-level "cityinfo" array and wraps every
 * entry in its own ShijiCity. Both catch JSONException, print it, and return whatever was
 * completed before the failure.
 */
package com.drarivel.zwtzflib;

import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnalysisJson {

	public ArrayList<ShijiCity> getJsondata(String string) {
		ArrayList<ShijiCity> list = new ArrayList<ShijiCity>();
		Gson gs = new Gson();
		JSONObject obj;
		try {
			// A null argument throws NullPointerException here, which the JSONException catch does
			// not handle; malformed text instead ends in an empty list.
			obj = new JSONObject(string.toString());

			if (obj.optString("chengname") != "") {
				JSONArray citys = obj.getJSONArray("chengname");
				for (int i = 0; i < citys.length(); i++) {
					ShijiCity shijicity = new ShijiCity();
					// An element that is not a JSON object throws ClassCastException, which also
					// escapes the catch.
					JSONObject proinfo = (JSONObject) citys.get(i);
					shijicity.cityname = proinfo.optString("cityname");
					shijicity.cityid = proinfo.optString("cityid");
					shijicity.releasenum = proinfo.optString("releasenum");
					// A group without a "cityinfo" array makes getJSONArray throw, so that group
					// is dropped and parsing stops; with three groups where the second lacks it,
					// the list comes back holding only the first.
					JSONArray cityinfo = proinfo.getJSONArray("cityinfo");

					if (cityinfo != null) {
						for (int j = 0; j < cityinfo.length(); j++) {
							Cityinfo city = new Cityinfo();
							JSONObject jsonobj = (JSONObject) cityinfo.get(j);

							// Missing keys do not fail: optInt yields 0 and optString yields an
							// empty string.
							city.uuid = jsonobj.optInt("uuid");
							city.lanmuid = jsonobj.optInt("lanmuid");
							city.lanmuname = jsonobj.optString("lanmuname");
							city.weatherid = jsonobj.optString("weatherid");
							city.weatherid_week = jsonobj
									.optString("weatherid_week");
							city.lanmudir = jsonobj.optString("lanmudir");
							city.parentid = jsonobj.optString("parentid");
							city.regionid = jsonobj.optString("regionid");
							city.pm25id = jsonobj.optString("pm25id");
							city.useurl = jsonobj.optString("useurl");
							city.lanmuurl = jsonobj.optString("lanmuurl");
							city.release = jsonobj.optString("release");
							city.httpport = jsonobj.optString("httpport");
							city.ngnchatdir = jsonobj.optString("ngnchatdir");
							city.appid = jsonobj.optString("appid");
							city.localurl = jsonobj.optString("localurl");
							shijicity.oneCity.add(city);
						}
					}

					// The group is added only after all its entries parse, so a failure inside one
					// never leaves a half-filled group in the list.
					list.add(shijicity);
				}
			}
		} catch (JSONException e) {

			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 获取地级市栏目信息
	 * */
	public ArrayList<ShijiCity> getCitydata(String cityjosndata) {
		ArrayList<ShijiCity> list = new ArrayList<ShijiCity>();
		Gson gs = new Gson();
		JSONObject obj;
		try {
			obj = new JSONObject(cityjosndata.toString());

			// If "cityinfo" is absent or not an array, this throws and the method returns an empty
			// list.
			JSONArray cityinfo = obj.getJSONArray("cityinfo");

			if (cityinfo != null) {
				for (int j = 0; j < cityinfo.length(); j++) {
					Cityinfo city = new Cityinfo();
					// Each entry gets a fresh ShijiCity holding just that one Cityinfo, so three
					// entries give three ShijiCity objects; cityname, cityid and releasenum are
					// not set here, and unlike getJsondata, localurl is not read.
					ShijiCity shijicity = new ShijiCity();
					JSONObject jsonobj = (JSONObject) cityinfo.get(j);

					city.uuid = jsonobj.optInt("uuid");
					city.lanmuid = jsonobj.optInt("lanmuid");
					city.lanmuname = jsonobj.optString("lanmuname");
					city.weatherid = jsonobj.optString("weatherid");
					city.weatherid_week = jsonobj.optString("weatherid_week");
					city.lanmudir = jsonobj.optString("lanmudir");
					city.parentid = jsonobj.optString("parentid");
					city.regionid = jsonobj.optString("regionid");
					city.pm25id = jsonobj.optString("pm25id");
					city.useurl = jsonobj.optString("useurl");
					city.lanmuurl = jsonobj.optString("lanmuurl");
					city.release = jsonobj.optString("release");
					city.httpport = jsonobj.optString("httpport");
					city.ngnchatdir = jsonobj.optString("ngnchatdir");
					city.appid = jsonobj.optString("appid");
					shijicity.oneCity.add(city);
					// Entries added before a later entry fails stay in the returned list.
					list.add(shijicity);

				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return list;
	}

}
