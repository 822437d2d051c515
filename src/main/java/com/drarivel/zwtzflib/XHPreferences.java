/*
 * Wraps the app's private SharedPreferences file, named after the package, with typed getters and
 * setters for a fixed set of keys. Most setters write one key and commit at once. Each getter
 * returns a hard-coded default when its key is missing. getInstence creates a new wrapper on every
 * call, and every wrapper reads the same file.
 */
package com.drarivel.zwtzflib;

import android.content.Context;
import android.content.SharedPreferences;

public class XHPreferences  {

    private SharedPreferences _Preferences;
	private static final String fristativity = "FRISTRELEASE";
	private static final String todaytianqiid = "TODAYTIANQIID";
	private static final String weektianqiid = "WEEKTIANQIID";
	private static final String pm25id = "PM25ID";
	private static final String lanmuName = "LANMUNAME";
	private static final String lanmudir = "LANMUDIR";
	private static final String curlanmuid = "CURLANMUID";
	private static final String lanmuurl = "LANMUURL";
	private static final String httpport = "HTTPPORT";
	private static final String isrelease = "ISRELEASE";
	private XHPreferences(SharedPreferences preference) {
		_Preferences = preference;
	}
	/**
	 * Leaves no preferences set; any getter or setter needs setPreferences to be called first.
	 */
	private XHPreferences() {
		_Preferences = null;
	}

	public SharedPreferences getPreferences() {
		return _Preferences;
	}
	
	/**
	 * No instance is cached; each call creates a wrapper over the same named preferences file.
	 */
	public static XHPreferences getInstence(Context context) {
		return new XHPreferences(context.getSharedPreferences(
				context.getPackageName(), Context.MODE_PRIVATE));
	}

	public void setPreferences(SharedPreferences pf) {
		_Preferences = pf;
	}

	public void setFristativity(boolean isfrist) {
		// commit() writes to storage synchronously before it returns; its success flag is ignored.
		_Preferences.edit().putBoolean(fristativity, isfrist).commit();
	}

	public Boolean getFristativity() {
		// Returns true until something stores false, so a fresh install counts as a first run.
		return _Preferences.getBoolean(fristativity, true);
	}

	public void setTodaytianqiid(String todaytianqi) {
		_Preferences.edit().putString(todaytianqiid, todaytianqi).commit();
	}

	public String getTodaytianqiid() {
		// Each getter's second argument is the value returned when the key was never stored.
		return _Preferences.getString(todaytianqiid, "101220101");
	}

	public void setWeektianqiid(String weektianqi) {
		_Preferences.edit().putString(weektianqiid, weektianqi).commit();
	}

	public String getWeektianqiid() {
		return _Preferences.getString(weektianqiid, "CHXX0448");
	}

	public void setPm25id(String pm25) {
		_Preferences.edit().putString(pm25id, pm25).commit();
	}

	public String getPm25id() {
		return _Preferences.getString(pm25id, "hefei");
	}
	public void setLanmuName(String lanmuname) {
		_Preferences.edit().putString(lanmuName, lanmuname).commit();
	}

	public String getLanmuName() {
		return _Preferences.getString(lanmuName, "合肥");
	}
	public String getLanmudir() {
		return _Preferences.getString(lanmudir, "feidong");
	}

	public void setLanmudir(String lanmudi) {
		_Preferences.edit().putString(lanmudir, lanmudi).commit();
	}
	public void setCurlanmuid(int lanmuid) {
		_Preferences.edit().putInt(curlanmuid, lanmuid).commit();
	}
	public void setCurlanmudir(String lanmudir) {
		_Preferences.edit().putString("curlanmudir", lanmudir);
	}

	public int getCurlanmuid() {
		// Returns 204 when no id has been saved.
		return _Preferences.getInt(curlanmuid, 204);
	}
	public void setlanmuurl(String Lanmuur) {
		_Preferences.edit().putString(lanmuurl, Lanmuur).commit();
	}
	public String getLanmuurl() {
		// When nothing is stored the getter returns the text "null", not a null reference.
		return _Preferences.getString(lanmuurl, "null");
	}
	
	public void setHttpport(String httport) {
		_Preferences.edit().putString(httpport, httport).commit();
	}
	public String getHttpport() {
		return _Preferences.getString(httpport, "81");
	}

	public void setIsrelease(String isrelease) {
		_Preferences.edit().putString(XHPreferences.isrelease, isrelease).commit();
	}
	public String getIsrelease() {
		return _Preferences.getString(isrelease, "1");
	}


}
