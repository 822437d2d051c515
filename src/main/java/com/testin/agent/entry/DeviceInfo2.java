package com.testin.agent.entry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This represents the Device information class.
 * 
 */
public final class DeviceInfo2 extends InfoBase {

	/**
	 * All fields start as "" so every key appears in the JSON. A setter given null drops that key
	 * from the output.
	 */
	private String deviceId = "";
	private String appVersion = "";
	private String pkgName = "";
	private String osName = "";
	private String osVersion = "";
	private String mobileType = "";
	private String protocolVersion = "";
	private String sdkVersion = "";
	private String channel = "";

	/**
	 * Assigns the same empty values the field initialisers already gave, so a new instance
	 * serialises to nine empty strings.
	 */
	public DeviceInfo2() {
		this.deviceId = "";
		this.appVersion = "";
		this.pkgName = "";
		this.mobileType = "";
		this.osName = "";
		this.osVersion = "";
		this.protocolVersion = "";
		this.sdkVersion = "";
		this.channel = "";
	}

	/**
	 * The short keys map as follows: und=deviceId, av=appVersion, pgn=pkgName, on=osName,
	 * ov=osVersion, mt=mobileType, pro=protocolVersion, sv=sdkVersion, chid=channel. CrashHandler
	 * stores this object's text as the crash device info, so renaming a key changes the stored and
	 * uploaded format.
	 */
	@Override
	public JSONObject toJsonObject() {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("und", deviceId);
			jsonObj.put("av", appVersion);
			jsonObj.put("pgn", pkgName);
			jsonObj.put("on", osName);
			jsonObj.put("ov", osVersion);
			jsonObj.put("mt", mobileType);
			jsonObj.put("pro", protocolVersion);
			jsonObj.put("sv", sdkVersion);
			jsonObj.put("chid", channel);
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
	 * @return the deviceId
	 */
	private String getDeviceId() {
		return deviceId;
	}

	/**
	 * @param mDeviceId
	 *            the deviceId to set
	 */
	public void setDeviceId(String mDeviceId) {
		this.deviceId = mDeviceId;
	}

	/**
	 * @return the appVersion
	 */
	private String getAppVersion() {
		return appVersion;
	}

	/**
	 * @param mAppVer
	 *            the appVersion to set
	 */
	public void setAppVersion(String mAppVer) {
		this.appVersion = mAppVer;
	}

	/**
	 * @return the osName
	 */
	private String getOsName() {
		return osName;
	}

	/**
	 * @param mOsName
	 *            the osName to set
	 */
	public void setOsName(String mOsName) {
		this.osName = mOsName;
	}

	/**
	 * @return the osVersion
	 */
	private String getOsVersion() {
		return osVersion;
	}

	/**
	 * @param mOsVer
	 *            the osVersion to set
	 */
	public void setOsVersion(String mOsVer) {
		this.osVersion = mOsVer;
	}

	/**
	 * @return the mobileType
	 */
	private String getMobileType() {
		return mobileType;
	}

	/**
	 * @param mMobleType
	 *            the mobileType to set
	 */
	public void setMobileType(String mMobleType) {
		this.mobileType = mMobleType;
	}

	/**
	 * @return the protocolVersion
	 */
	private String getProtocolVersion() {
		return protocolVersion;
	}

	/**
	 * @param mProtocalVer
	 *            the protocolVersion to set
	 */
	public void setProtocolVersion(String mProtocalVer) {
		this.protocolVersion = mProtocalVer;
	}

	/**
	 * @return the sdkVersion
	 */
	private String getSdkVersion() {
		return sdkVersion;
	}

	/**
	 * @param mSdkVer
	 *            the sdkVersion to set
	 */
	public void setSdkVersion(String mSdkVer) {
		this.sdkVersion = mSdkVer;
	}

	/**
	 * @return the pkgName
	 */
	private String getPkgName() {
		return pkgName;
	}

	/**
	 * @param mPkgName
	 *            the pkgName to set
	 */
	private void setPkgName(String mPkgName) {
		this.pkgName = mPkgName;
	}

	/**
	 * @return the channel
	 */
	private String getChannel() {
		return channel;
	}

	/**
	 * @param mChannel
	 *            the channel to set
	 */
	public void setChannel(String mChannel) {
		this.channel = mChannel;
	}
}
