package com.testin.agent.entry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This represents the Application information class.
 * 
 */
public final class AppInfo extends InfoBase {
	/**
	 * Fields start as "" rather than null. JSONObject.put with a null value removes the key, so
	 * starting empty keeps every key present in the output.
	 */
	private String appName;
	private String appVersion;
	private String pkgName;
	private String appKey;
	private String appChannel;
	private String appRunningTime = "";

	public AppInfo() {
		appName = "";
		appVersion = "";
		pkgName = "";
		appKey = "";
		appChannel = "";
	}

	/**
	 * Output keys equal the field names. A JSONException is only printed, and the object built so
	 * far is still returned.
	 */
	@Override
	public JSONObject toJsonObject() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("appName", appName);
			jsonObject.put("appVersion", appVersion);
			jsonObject.put("pkgName", pkgName);
			jsonObject.put("appKey", appKey);
			jsonObject.put("appChannel", appChannel);
			jsonObject.put("appRunningTime", appRunningTime);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * Returns null, as every shown InfoBase subclass does; callers must use toJsonObject instead.
	 */
	@Override
	public JSONArray toJsonArray() {
		return null;
	}

	/**
	 * @return the appName
	 */
	private String getAppName() {
		return appName;
	}

	/**
	 * @param appName
	 *            the appName to set
	 */
	private void setAppName(String appName) {
		this.appName = appName;
	}

	/**
	 * @return the appVersion
	 */
	private String getAppVersion() {
		return appVersion;
	}

	/**
	 * @param appVersion
	 *            the appVersion to set
	 */
	private void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	/**
	 * @return the pkgName
	 */
	private String getPkgName() {
		return pkgName;
	}

	/**
	 * @param pkgName
	 *            the pkgName to set
	 */
	private void setPkgName(String pkgName) {
		this.pkgName = pkgName;
	}

	/**
	 * @return the appKey
	 */
	private String getAppKey() {
		return appKey;
	}

	/**
	 * @param appKey
	 *            the appKey to set
	 */
	private void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	/**
	 * @return the appChannel
	 */
	private String getAppChannel() {
		return appChannel;
	}

	/**
	 * @param appChannel
	 *            the appChannel to set
	 */
	private void setAppChannel(String appChannel) {
		this.appChannel = appChannel;
	}

}
