package com.testin.agent.entry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Crash detail information class.
 * 
 * 
 */
public final class CrashDetailInfo extends InfoBase {
	private String actName = "";
	private String traceInfo = "";
	private String sysLog = "";
	private String crashTime="";
	/**
	 * Stays null until setUserDefine is called. Putting a null value removes the key, so "csc" is
	 * missing from the JSON until then.
	 */
	private JSONArray userDefine = null;

	/**
	 * Uses the same short keys as the crash table columns; "tm" carries crashTime.
	 */
	@Override
	public JSONObject toJsonObject() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("act", actName);
			jsonObject.put("et", traceInfo);
			jsonObject.put("log", sysLog);
			jsonObject.put("csc", userDefine);
			jsonObject.put("tm", crashTime);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * No array form; always returns null.
	 */
	@Override
	public JSONArray toJsonArray() {
		return null;
	}

	/**
	 * @return the actName
	 */
	private String getActName() {
		return actName;
	}

	/**
	 * @param actName
	 *            the actName to set
	 */
	public void setActName(String actName) {
		this.actName = actName;
	}

	/**
	 * @return the traceInfo
	 */
	private String getTraceInfo() {
		return traceInfo;
	}

	/**
	 * @param traceInfo
	 *            the traceInfo to set
	 */
	public void setTraceInfo(String traceInfo) {
		this.traceInfo = traceInfo;
	}

	/**
	 * @return the sysLog
	 */
	private String getSysLog() {
		return sysLog;
	}

	/**
	 * @param sysLog
	 *            the sysLog to set
	 */
	public void setSysLog(String sysLog) {
		this.sysLog = sysLog;
	}

	/**
	 * @return the crashTime
	 */
	private String getCrashTime() {
		return crashTime;
	}

	/**
	 * @param crashTime the crashTime to set
	 */
	public void setCrashTime(String crashTime) {
		this.crashTime = crashTime;
	}

	private JSONArray getUserDefine() {
		return userDefine;
	}

	public void setUserDefine(JSONArray userDefine) {
		this.userDefine = userDefine;
	}
	
	

}
