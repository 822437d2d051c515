package com.drarivel.zwtzflib;

/**
 * One county of the nearby-city list (getzhoubianquxian.php), as AnalysisJson fills it.
 */
public class Cityinfo {
	/**
	 * The parser writes these public fields directly; the getters only read them back.
	 */
	public int uuid;
	public int lanmuid;
	public String lanmuname;
	public String weatherid;
	public String weatherid_week;
	public String lanmudir;
	public String parentid;
	public String regionid;
	public String pm25id;
	public String useurl;
	public String lanmuurl;
	// "1" when the county publishes its own news
	public String release;
	public String httpport;
	public String ngnchatdir;
	public String appid;
	public String localurl;

	public String getLanmudir() {
		return lanmudir;
	}

	public String getLanmuname() {
		return lanmuname;
	}

	public String getRelease() {
		return release;
	}
}
