/*
 * Plain holder of app settings: every field is a String except lanmuInfo, which is a list of
 * LanmuInfo, and none has an initial value, so each getter returns null until its setter runs.
 * Getters and setters only read and assign the field, with no checks, defaults or conversions, so
 * callers own parsing and validation of every value.
 */
package com.drarivel.zwtzflib;

import java.util.List;

/**
 * 
 * 应用程序配置文件操作类
 * 
 * 
 */
public class AppInfo {

	/**
	 * iscommon and commonurl are kept as raw text; whatever flag iscommon carries is not
	 * interpreted in this class.
	 */
	private String iscommon;
	private String commonurl;

	/**
	 * First of three parallel groups of nine URL strings; the mobile_, tel_ and unicom_ groups
	 * share the same nine suffixes, dturl through userinfourl, each with its own getter and
	 * setter.
	 */
	private String mobile_dturl;
	private String mobile_staturl;
	private String mobile_downurl;
	private String mobile_xmlurl;
	private String mobile_imgicnurl;
	private String mobile_imgurl;
	private String mobile_videourl;
	private String mobile_chaturl;
	private String mobile_userinfourl;

	/**
	 * Same nine suffixes as the mobile_ group, in the same order; adding a suffix to one group
	 * leaves the other two without it unless they get matching fields and accessors.
	 */
	private String tel_dturl;
	private String tel_staturl;
	private String tel_downurl;
	private String tel_xmlurl;
	private String tel_imgicnurl;
	private String tel_imgurl;
	private String tel_videourl;
	private String tel_chaturl;
	private String tel_userinfourl;

	/**
	 * Third group with the same nine suffixes; only the mobile_ prefix also has the two backup
	 * fields further down.
	 */
	private String unicom_dturl;
	private String unicom_staturl;
	private String unicom_downurl;
	private String unicom_xmlurl;
	private String unicom_imgicnurl;
	private String unicom_imgurl;
	private String unicom_videourl;
	private String unicom_chaturl;
	private String unicom_userinfourl;
	/**
	 * The port is held as a String, so callers must parse it themselves; an unset value is null,
	 * not 0.
	 */
	private String http_port;
	private String appid;
	private String packagename;
	/**
	 * url2 and url3 are independent strings; no link to the prefixed URL groups is enforced here.
	 */
	private String url2;
	private String url3;
	private String serviceName;
	private String app_name;
	private String regionDir;
	private String guideUrl;
	private String rule;
	/**
	 * weatherid, weatherid_week and pm25id use the same key names that AnalysisJson copies into
	 * each Cityinfo, but nothing in this class fills them from there.
	 */
	private String weatherid;
	private String weatherid_week;
	private String pm25id;
	/**
	 * The only non-String field; it stays null until setLanmuInfo is called, so callers iterating
	 * it need a null check.
	 */
	private List<LanmuInfo> lanmuInfo;
	/**
	 * Two extra URL slots that exist only for the mobile_ prefix.
	 */
	private String mobile_url_backup1;
	private String mobile_url_backup2;
	/**
	 * regionid, regionDir, releaseDir and regionName are separate strings; no accessor derives one
	 * from another.
	 */
	private String regionid;
	/**
	 * testNumber and client_type are text as well, so any numeric meaning is left to callers.
	 */
	private String testNumber;
	private String client_type;
	private String releaseDir;
	private String regionName;
	/**
	 * "host[:port]" of each fixed host the code names, one setting a host whatever the port
	 * (mgrurl: search, nearby cities, further reading, 3D browser apk; then update, reports, LAN
	 * check, web portal, weather, PM2.5, forecast, crash collector, network probe). Each is read
	 * where its URL is built; an absent one keeps the code's own address.
	 */
	private String mgrurl;
	private String updateurl;
	private String reporterurl;
	private String judgeurl;
	private String portalurl;
	private String weatherurl;
	private String pm25url;
	private String forecasturl;
	private String crashurl;
	private String netcheckurl;

	/**
	 * Each accessor pair maps one field straight through and is named after the field with its
	 * underscores kept, such as getApp_name for app_name.
	 */
	public String getApp_name() {
		return app_name;
	}

	public void setApp_name(String app_name) {
		this.app_name = app_name;
	}

	public String getAppid() {
		return appid;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public String getWeatherid() {
		return weatherid;
	}

	public void setWeatherid(String weatherid) {
		this.weatherid = weatherid;
	}

	public String getWeatherid_week() {
		return weatherid_week;
	}

	public void setWeatherid_week(String weatherid_week) {
		this.weatherid_week = weatherid_week;
	}

	public String getPm25id() {
		return pm25id;
	}

	public void setPm25id(String pm25id) {
		this.pm25id = pm25id;
	}

	public String getPackagename() {
		return packagename;
	}

	public void setPackagename(String packagename) {
		this.packagename = packagename;
	}

	/**
	 * The getter and setter for iscommon are separated by the url2 and url3 accessors but act on
	 * the same field.
	 */
	public String getIscommon() {
		return iscommon;
	}

	public String getUrl2() {
		return url2;
	}

	public void setUrl2(String url2) {
		this.url2 = url2;
	}

	public String getUrl3() {
		return url3;
	}

	public void setUrl3(String url3) {
		this.url3 = url3;
	}

	public void setIscommon(String iscommon) {
		this.iscommon = iscommon;
	}

	public String getCommonurl() {
		return commonurl;
	}

	public void setCommonurl(String commonurl) {
		this.commonurl = commonurl;
	}

	public String getUnicom_dturl() {
		return unicom_dturl;
	}

	public void setUnicom_dturl(String unicom_dturl) {
		this.unicom_dturl = unicom_dturl;
	}

	public String getUnicom_staturl() {
		return unicom_staturl;
	}

	public void setUnicom_staturl(String unicom_staturl) {
		this.unicom_staturl = unicom_staturl;
	}

	public String getUnicom_downurl() {
		return unicom_downurl;
	}

	public void setUnicom_downurl(String unicom_downurl) {
		this.unicom_downurl = unicom_downurl;
	}

	public String getUnicom_xmlurl() {
		return unicom_xmlurl;
	}

	public void setUnicom_xmlurl(String unicom_xmlurl) {
		this.unicom_xmlurl = unicom_xmlurl;
	}

	public String getUnicom_imgicnurl() {
		return unicom_imgicnurl;
	}

	public void setUnicom_imgicnurl(String unicom_imgicnurl) {
		this.unicom_imgicnurl = unicom_imgicnurl;
	}

	public String getUnicom_imgurl() {
		return unicom_imgurl;
	}

	public void setUnicom_imgurl(String unicom_imgurl) {
		this.unicom_imgurl = unicom_imgurl;
	}

	public String getUnicom_videourl() {
		return unicom_videourl;
	}

	public void setUnicom_videourl(String unicom_videourl) {
		this.unicom_videourl = unicom_videourl;
	}

	public String getUnicom_chaturl() {
		return unicom_chaturl;
	}

	public void setUnicom_chaturl(String unicom_chaturl) {
		this.unicom_chaturl = unicom_chaturl;
	}

	public String getUnicom_userinfourl() {
		return unicom_userinfourl;
	}

	public void setUnicom_userinfourl(String unicom_userinfourl) {
		this.unicom_userinfourl = unicom_userinfourl;
	}

	public String getTel_dturl() {
		return tel_dturl;
	}

	public void setTel_dturl(String tel_dturl) {
		this.tel_dturl = tel_dturl;
	}

	public String getTel_staturl() {
		return tel_staturl;
	}

	public void setTel_staturl(String tel_staturl) {
		this.tel_staturl = tel_staturl;
	}

	public String getTel_downurl() {
		return tel_downurl;
	}

	public void setTel_downurl(String tel_downurl) {
		this.tel_downurl = tel_downurl;
	}

	public String getTel_xmlurl() {
		return tel_xmlurl;
	}

	public void setTel_xmlurl(String tel_xmlurl) {
		this.tel_xmlurl = tel_xmlurl;
	}

	public String getTel_imgicnurl() {
		return tel_imgicnurl;
	}

	public void setTel_imgicnurl(String tel_imgicnurl) {
		this.tel_imgicnurl = tel_imgicnurl;
	}

	public String getTel_imgurl() {
		return tel_imgurl;
	}

	public void setTel_imgurl(String tel_imgurl) {
		this.tel_imgurl = tel_imgurl;
	}

	public String getTel_videourl() {
		return tel_videourl;
	}

	public void setTel_videourl(String tel_videourl) {
		this.tel_videourl = tel_videourl;
	}

	public String getTel_chaturl() {
		return tel_chaturl;
	}

	public void setTel_chaturl(String tel_chaturl) {
		this.tel_chaturl = tel_chaturl;
	}

	public String getTel_userinfourl() {
		return tel_userinfourl;
	}

	public void setTel_userinfourl(String tel_userinfourl) {
		this.tel_userinfourl = tel_userinfourl;
	}

	public String getMobile_dturl() {
		return mobile_dturl;
	}

	public void setMobile_dturl(String mobile_dturl) {
		this.mobile_dturl = mobile_dturl;
	}

	public String getMobile_staturl() {
		return mobile_staturl;
	}

	public void setMobile_staturl(String mobile_staturl) {
		this.mobile_staturl = mobile_staturl;
	}

	public String getMobile_downurl() {
		return mobile_downurl;
	}

	public void setMobile_downurl(String mobile_downurl) {
		this.mobile_downurl = mobile_downurl;
	}

	public String getMobile_xmlurl() {
		return mobile_xmlurl;
	}

	public void setMobile_xmlurl(String mobile_xmlurl) {
		this.mobile_xmlurl = mobile_xmlurl;
	}

	public String getMobile_imgicnurl() {
		return mobile_imgicnurl;
	}

	public void setMobile_imgicnurl(String mobile_imgicnurl) {
		this.mobile_imgicnurl = mobile_imgicnurl;
	}

	public String getMobile_imgurl() {
		return mobile_imgurl;
	}

	public void setMobile_imgurl(String mobile_imgurl) {
		this.mobile_imgurl = mobile_imgurl;
	}

	public String getMobile_videourl() {
		return mobile_videourl;
	}

	public void setMobile_videourl(String mobile_videourl) {
		this.mobile_videourl = mobile_videourl;
	}

	public String getMobile_chaturl() {
		return mobile_chaturl;
	}

	public void setMobile_chaturl(String mobile_chaturl) {
		this.mobile_chaturl = mobile_chaturl;
	}

	public String getMobile_userinfourl() {
		return mobile_userinfourl;
	}

	public void setMobile_userinfourl(String mobile_userinfourl) {
		this.mobile_userinfourl = mobile_userinfourl;
	}

	/**
	 * Returns the stored text unchanged: a value of "8080" stays a String, and null stays null.
	 */
	public String getHttp_port() {
		return http_port;
	}

	public void setHttp_port(String http_port) {
		this.http_port = http_port;
	}

	public String getServiceName() {
		return serviceName;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	public String getRegionDir() {
		return regionDir;
	}

	public void setRegionDir(String regionDir) {
		this.regionDir = regionDir;
	}

	public String getGuideUrl() {
		return guideUrl;
	}

	public void setGuideUrl(String guideUrl) {
		this.guideUrl = guideUrl;
	}

	public String getRule() {
		return rule;
	}

	public void setRule(String rule) {
		this.rule = rule;
	}

	/**
	 * Returns the stored list itself, so changes made through the returned reference alter this
	 * object's list.
	 */
	public List<LanmuInfo> getLanmuInfo() {
		return lanmuInfo;
	}

	/**
	 * Stores the caller's list reference rather than a copy; later edits by the caller show up
	 * here, and passing null clears it.
	 */
	public void setLanmuInfo(List<LanmuInfo> lanmuInfo) {
		this.lanmuInfo = lanmuInfo;
	}

	/**
	 * Backup slots are plain values; nothing here falls back to them when a mobile_ URL is empty.
	 */
	public String getMobile_url_backup1() {
		return mobile_url_backup1;
	}

	public void setMobile_url_backup1(String mobile_url_backup1) {
		this.mobile_url_backup1 = mobile_url_backup1;
	}

	public String getMobile_url_backup2() {
		return mobile_url_backup2;
	}

	public void setMobile_url_backup2(String mobile_url_backup2) {
		this.mobile_url_backup2 = mobile_url_backup2;
	}

	public String getRegionid() {
		return regionid;
	}

	public void setRegionid(String regionid) {
		this.regionid = regionid;
	}

	public String getTestNumber() {
		return testNumber;
	}

	public void setTestNumber(String testNumber) {
		this.testNumber = testNumber;
	}

	public String getClient_type() {
		return client_type;
	}

	public void setClient_type(String client_type) {
		this.client_type = client_type;
	}

	public String getReleaseDir() {
		return releaseDir;
	}

	public void setReleaseDir(String releaseDir) {
		this.releaseDir = releaseDir;
	}

	/**
	 * New fields follow the same pattern: a private field plus a getter and setter named after it.
	 */
	public String getRegionName() {
		return regionName;
	}

	public void setRegionName(String regionName) {
		this.regionName = regionName;
	}

}
