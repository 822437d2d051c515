package com.testin.agent.entry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This represents the Network information class.
 * 
 */
public final class NetworkInfo extends InfoBase {

	/**
	 * Both fields start as "" so both keys are always written. CrashHandler stores this JSON text
	 * as the crash network value.
	 */
	private String isp = "";
	private String netType = "";

	@Override
	public JSONObject toJsonObject() {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("isp", isp);
			jsonObj.put("nt", netType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObj;
	}

	/**
	 * Always returns null.
	 */
	@Override
	public JSONArray toJsonArray() {
		return null;
	}

	/**
	 * @return the isp
	 */
	private String getIsp() {
		return isp;
	}

	/**
	 * @param isp
	 *            the isp to set
	 */
	public void setIsp(String isp) {
		this.isp = isp;
	}

	/**
	 * @return the netType
	 */
	private String getNetType() {
		return netType;
	}

	/**
	 * @param netType
	 *            the netType to set
	 */
	public void setNetType(String netType) {
		this.netType = netType;
	}

}
