/*
 * Builds the server URLs the app uses for columns, media, user data, chat and commands, and caches
 * and parses the XML lists fetched from them. Most URL builders join a base from GetUrl, a release
 * directory, a region directory, a column directory and a content subdirectory. They therefore
 * depend on init having set mUserinfo and the shared static mGetUrl first. Fetched XML is stored
 * in an account-named SharedPreferences file keyed by the request URL, so list loaders can fall
 * back to the last copy when the server returns nothing. Command senders hand parameter maps to
 * SentCmdToSvr objects bound to the ngnchat directory.
 */
package com.drarivel.zwtzflib;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.util.Base64;
import android.util.Log;

import com.obmerel.util.BaseGetXmlFromSvr;
import com.obmerel.util.MyDate;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Each instance captures the context and account when it is built. getUserHeadUrl and
 * getUserIconUrl create further instances, which run init again and replace the shared mGetUrl.
 */
public class GetXmlFromLocalOrSvr {

	// lanmuid define
	public static final int LANMU_TOUTIAO = 101;
	public static final int LANMU_YUQING = 102;
	public static final int LANMU_TUPIAN = 103;
	public static final int LANMU_SHIPING = 104;

	public static final int LANMU_YULE = 106;
	public static final int LANMU_CAIJING = 107;
	public static final int LANMU_KEJI = 108;
	public static final int LANMU_JUNSHI = 109;
	/**
	 * getUrl replaces this column's directory with the localLanmu value from the config
	 * preferences instead of resolving it through config.json.
	 */
	public static final int LANMU_FEIDONG = 110;
	public static final int LANMU_XUEXI = 111;

	public static final int LANMU_SHIJIEBEI = 120;
	/**
	 * getUrl, getHaoRenUrl and getHaoRenBangUrl put the text from MyApp.getYuqing1head() in front
	 * of this column's directory.
	 */
	public static final int LANMU_YUQING1 = 121;
	public static final int LANMU_YUQING2 = 122;
	public static final int LANMU_YUQING3 = 123;
	public static final int LANMU_YUQING4 = 124;

	public static final int LANMU_ANHUIHAOREN = 130;
	/**
	 * Carries the same value as LANMU_ANHUIHAOREN, so either name selects the same column, and
	 * getLanMuDir resolves 130 through config.json.
	 */
	public static final int LANMU_HARENGUAN = 130;
	/**
	 * For 131, getLanMuDir returns haorenbang, and getUrl, getHaoRenUrl and getHaoRenBangUrl use
	 * the haoren region directory instead of the current one.
	 */
	public static final int LANMU_HARENBANG = 131;
	public static final int LANMU_ZUOHAREN = 132;
	public static final int LANMU_WEIHAREN = 133;

	public static final int LANMU_WUHE = 201;
	public static final int LANMU_SHUCHENG = 202;
	public static final int LANMU_CHANGFENG = 203;
	public static final int LANMU_BAOHE = 204;
	public static final int LANMU_LUYANG = 205;

	public static final int LANMU_BIANMING = 600;
	public static final int LANMU_ONSITE = 250;

	public static final int LANMU_XINHUA_WAP = 302;
	public static final int LANMU_JIAOLIU = 400;


	// news type define
	public static final int NEWTYPE_HUANDP = 1;
	public static final int NEWTYPE_ITEM = 2;
	public static final int NEWTYPE_GROUPIMGS = 4;
	public static final int NEWTYPE_ZHUANTI = 5;
	
	// content type define
	public static final int CTN_XML = 1;
	public static final int CTN_ICON = 2;
	public static final int CTN_IMAGE = 3;
	public static final int CTN_VIDEO = 4;
	/**
	 * Has no subdirectory or extension in getContentDir and getContentExtName; builders with a
	 * CTN_URL branch format it as html/<filename>/index.html under the column.
	 */
	public static final int CTN_URL = 5;

	// image size
	public static final int IMG_PIXEL_240 = 1;
	public static final int IMG_PIXEL_320 = 2;
	public static final int IMG_PIXEL_480 = 3;
	public static final int IMG_PIXEL_640 = 4;
	public static final int IMG_PIXEL_720 = 5;
	public static final int IMG_PIXEL_1080 = 6;

	// video size
	public static final int VID_PIXEL_240 = 1;
	public static final int VID_PIXEL_320 = 2;
	public static final int VID_PIXEL_480 = 3;
	public static final int VID_PIXEL_640 = 4;
	public static final int VID_PIXEL_720 = 5;
	public static final int VID_PIXEL_1080 = 6;

	// video fmt
	public static final int VID_FMT_MP4 = 1;

	// user fenlei define
	public static final int USER_MSG = 1;
	/**
	 * getUserFenLeiDir tests USER_TONGXUNLU before USER_XUEXI, and both are 4, so an id of 4
	 * yields tongxunlu.
	 */
	public static final int USER_ZUQUN = 2;
	public static final int USER_RENWU = 3;
	public static final int USER_TONGXUNLU = 4;
	public static final int USER_XUEXI = 4;
	public static final int USER_KAOSHI = 5;
	public static final int USER_HAOMABU = 6;
	public static final int USER_CONFIG = 7;
	public static final int USER_PINGLUN = 8;

	// lanmu define

	public static final String YUQING = "yuqing";
	public static final String TOUTIAO = "toutiao";

	/**
	 * If it is null at construction, the other instance fields stay null. Methods that reach
	 * getCurLanmu run init again with MyApp.singleton; methods that use mUserinfo before that
	 * throw NullPointerException.
	 */
	Context m_context = null;

	/**
	 * Preferences file named after the account. getConfig and setConfig use it as the URL-to-XML
	 * cache, so each account keeps its own cached lists.
	 */
	SharedPreferences mSharedPreferences = null;
	GetMyUserInfo mUserinfo = null;
	String mAcount = null;
	/**
	 * Static, so all instances share it, and each construction with a non-null context replaces it
	 * with a new GetUrl.
	 */
	static GetUrl mGetUrl = null;

	String mGroupid = null;
	String mCompanyid = null;
	String mRoleID = null;
	/**
	 * Bound to getChatUrl during init. SendRenWuGengXinCmdToSvr, SendUseOptInfoCmdToSvr,
	 * SendUseRegInfoCmdToSvr and SendZuQunCmdToSvr post through it.
	 */
	SentCmdToSvr mCmdSvr = null;
	SharedPreferences sp;

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            表明此类对应的Activity
	 */
	public GetXmlFromLocalOrSvr(Context context) {
		init(context);
	}
	
	
	/**
	 * Order matters here. mUserinfo must exist before the account-named preferences are opened.
	 * mGetUrl must be set before getChatUrl, which reads both the chat base and the current
	 * column.
	 */
	private  void init(Context context){
		m_context = context;
		if (m_context != null) {
			if (mUserinfo == null) {
				mUserinfo = new GetMyUserInfo(m_context);
				mGetUrl = new GetUrl(m_context);
			}
			getConfigure("url");
			mSharedPreferences = m_context.getSharedPreferences(
					mUserinfo.getAcount(), 0);
			mAcount = mUserinfo.getAcount();
			// getChatUrl calls getCurLanmu, which relies on mUserinfo assigned above; with the
			// opposite order it would trigger a nested init.
			mCmdSvr = new SentCmdToSvr(context, getChatUrl());
		}
	}

	/**
	 * 得到通讯录URL
	 * 获取根据部门或者以分页方式的通信录地址
	 * @return
	 */
	public String getDepartmentUrl(){
		String url = getngnchatUrl();
		url += "department.php";
		return url;
	}

	/**
	 * 获取ngnchat的目录
	 * @return
	 */
	public String getNgnchatDir(){
		return mUserinfo.getCurngNchatDir();
	}

	/**
	 * 获取附近的人地址
	 * @return
	 */
	public String getSearchContactsUrl(){
		String url = getngnchatUrl();
		// The trailing ? leaves the caller to append the query parameters.
		url += "searchContacts.php?";
		return url;
	}

	/**
	 * 获得ngnchat的根目录
	 * @return
	 */
	public String getngnchatUrl(){
		String releasedir = GetReleaseDir();
		String regiondir = getNgnchatDir();
		// The ngnchat directory is joined without a slash. With xml base B, release R and
		// directory N the result is B + R + "/" + N + "ngnchat/ngnchat/", so N needs its own
		// trailing slash or must be empty.
		String url = mGetUrl.getXmlUrl() + releasedir + "/" + regiondir + "ngnchat/ngnchat/";
		return url;
	}



	/**
	 * 获得相关列表的Url
	 * @return
	 */
	public String getLocalUrl(){
		String releasedir = GetReleaseDir();
		// Uses the chat base rather than the xml base. For current column c the tail is
		// /anhui/hefei/zixun/c/list.html after the configured release directory.
		String regiondir = "anhui/hefei/zixun/"+getCurLanmu()+"/list.html";
		String url = mGetUrl.getChatUrl() + releasedir + "/" + regiondir;
		return url;
	}

	/**
	 * 获得好人region
	 * @return
	 */
	public String getHaoRenregionDir(){
		return mUserinfo.gethaorenRegionDir();
	}

	/**
	 * 获取当前region目录
	 * @return
	 */
	public String getCurRegionDir() {
		return mUserinfo.getCurRegionDir();
	}

	public String getCurHaoRenRegionDir() {
		return mUserinfo.getCurHaoRenRegionDir();
	}

	public String getCurLanmu() {
		// Runs init again from the application singleton when construction had no context, so this
		// method and its callers still obtain user info in that case.
		if (mUserinfo == null)
			init(MyApp.singleton);
		return mUserinfo.getCurLanmu();
	}

	/**
	 * 获得相关列表的Url
	 * 
	 * @return
	 */
	public String getLocalUrl(String lanmu) {
		String releasedir = GetReleaseDir();
		String regiondir = "anhui/hefei/zixun/"+lanmu+"/list.html";
		String url = mGetUrl.getChatUrl() + releasedir + "/" + regiondir;
		return url;
	}
	
	/**
	 * 获取配置文件
	 * @param url
	 * @return
	 */
	public String getConfigure(String url){

		// Reads the shared config file, not the account file. A missing key returns the literal
		// text error, and any URL built from it then contains that word as a path segment.
		SharedPreferences preferences1=MyApp.singleton.getSharedPreferences("config", 0);
		Log.i("release", preferences1.getString(url, "error"));
		return preferences1.getString(url, "error");
		
	}

	/**
	 * 获取用户分类对应子目录
	 * 
	 * @param fenleiid
	 * @return
	 */
	public String getUserFenLeiDir(int fenleiid) {
		// Unknown ids give an empty string, which leaves an empty path segment in getUserInfoUrl.
		return fenleiid == USER_MSG ? "xiaoxi" : fenleiid == USER_ZUQUN ? "zuqun"
				: fenleiid == USER_RENWU ? "renwu" : fenleiid == USER_TONGXUNLU ? "tongxunlu"
				: fenleiid == USER_XUEXI ? "xuexi" : fenleiid == USER_KAOSHI ? "kaoshi"
				: fenleiid == USER_HAOMABU ? "haomabu"
				: fenleiid == USER_CONFIG ? "config" :  fenleiid == USER_PINGLUN ? "pinglun": "";
	}
	
	
	/**
	 * 获取内容对应的子目录
	 * 
	 * @param id到媒体目录的映射
	 * @return
	 */
	public String getContentDir(int ctnid) {
		// CTN_URL and unknown ids map to an empty directory; the builders do not use it for
		// CTN_URL.
		return ctnid == CTN_XML ? "xml" : ctnid == CTN_ICON ? "icn"
				: ctnid == CTN_IMAGE ? "img" : ctnid == CTN_VIDEO ? "vid" : "";
	}

	/**
	 * 获取内容对应的后缀
	 * 
	 * @param id到媒体目录的映射
	 * @return
	 */
	public String getContentExtName(int ctnid) {
		return ctnid == CTN_XML ? ".xml" : ctnid == CTN_ICON ? ".jpg"
				: ctnid == CTN_IMAGE ? ".jpg" : ctnid == CTN_VIDEO ? ".mp4" : "";
	}

	public String getPackageName(String pdst) {
		return "com.drarivel.zwtzf" + pdst;
	}

	/**
	 * 获取新闻查询的地址
	 * 
	 * @return
	 */
	public String getSearchNewsUrl() {
		// The host comes from the mgrurl config entry, with a built-in default when it is absent.
		// The trailing ? lets the caller append the search parameters.
		String url = "http://" + MyApp.singleton.getSharedPreferences("config", 0).getString("mgrurl", "203.0.113.10") + "/bsfmgr/php/edit/";
		url += "search_news.php?";
		return url;
	}

	/**
	 * 得到现场的url
	 * 
	 * @return
	 */
	public String getSearchOnsiteUrl() {
		// Builds the same string as getSearchNewsUrl from the same config entry.
		String url = "http://" + MyApp.singleton.getSharedPreferences("config", 0).getString("mgrurl", "203.0.113.10") + "/bsfmgr/php/edit/";
		url += "search_news.php?";
		return url;
	}

	/**
	 * 城市标识符下载地址
	 * 
	 * @return
	 */
	public String getCityIconUrl(String cityname) {
		String url = mGetUrl.getImageUrl();
		// Hard-codes release3 and the hefei globals path instead of the configured release and
		// region directories.
		url += "release3/anhui/hefei/globals/icon/" + cityname + ".jpg";
		return url;
	}

	/**
	 * 获取图片的下载地址
	 * 
	 * @param lanmuid
	 * @param filename
	 * @return
	 */
	public String getImageUrl(int lanmuid, String filename) {
		// The width from mUserinfo.getCtnWidth becomes the folder between img and the file name.
		// Example: width 3 and file 5 end in img/3/5.jpg.
		return getUrl(mGetUrl.getImageUrl(), lanmuid, CTN_IMAGE,
				mUserinfo.getCtnWidth(), filename);
	}

	/**
	 * 得到用户通讯录的地址
	 * 
	 * @param cityName
	 *            城市
	 * @param regionName
	 *            区县名称
	 * @param departmentName
	 *            机构名称
	 * @return
	 */
	public String getUserTongXunLuUrl3(String cityName, String regionName,
			String departmentName) {

		String releasedir = GetReleaseDir();
		// The region here is anhui/hefei plus the current column rather than getCurRegionDir.
		// getCurLanmu runs init again if needed before mUserinfo is read below.
		String regiondir = "anhui/hefei/"+getCurLanmu();

		if (mUserinfo == null)
			init(MyApp.singleton);
		Log.e("main", "myregiondir = " + MyApp.Ngnchatdir);
		// The query has a fixed optid of 12 and an empty gid. The city, region and department
		// names are appended exactly as given.
		String url = mGetUrl.getUserInfoUrl() + releasedir + "/" + regiondir
				+ "/ngnchat/ngnchat/get_myinfo2.php?optid=" + 12
				+ "&acount=" + mUserinfo.getAcount() + "&gid=" + "&city="
				+ cityName + "&region=" + regionName + "&department="
				+ departmentName;
		return url;
	}

	/**
	 * 获取图片的下载地址
	 * 
	 * @param lanmuStr
	 * @param filename
	 * @return
	 */
	public String getImageUrlByStr(String lanmuStr, String filename) {
		return getUrlByStr(mGetUrl.getImageUrl(), lanmuStr, CTN_IMAGE,
				mUserinfo.getCtnWidth(), filename);
	}

	/**
	 * 获取周边区县的查询地址
	 * 
	 * @return
	 */
	public String getQuXianUrl() {
		String url = mGetUrl.getImageUrl();
		// Ends with quxianname= so the caller can append the district name.
		url += "release3/anhui/hefei/globals/getzhoubianquxian.php?quxianname=";
		return url;
	}

	/**
	 * 获取图片的下载地址
	 * 
	 * @param name
	 * @param filename
	 * @return
	 */
	public String getSpecialImageUrl(String name, String filename) {
		return getUrlByStr(mGetUrl.getImageUrl(), name, CTN_IMAGE,
				mUserinfo.getCtnWidth(), filename);
	}

	// 得到好人榜的获取列表的Url
	public String getSpecialHaoRenImageUrl(String name, String filename) {
		String url = getHaoRenUrlByStr(mGetUrl.getImageUrl(), name, CTN_IMAGE,
				mUserinfo.getCtnWidth(), filename);
		return url;
	}
	public String getZhuanTiImageUrl(String lanmudir, String filename) {
		return getZhuanTiUrl(mGetUrl.getImageUrl(), lanmudir, CTN_IMAGE, mUserinfo.getCtnWidth(), filename);
	}
	
	public String getBaseUrl(int lanmuid) {
		String url = getLanMuDir(lanmuid);
		// Uses the fixed release3, while the String overload uses the configured release
		// directory. Example: column directory d and region r give image base + release3/r/d/.
		String newbase = mGetUrl.getImageUrl();
		String releasedir = "release3";
		String regiondir = getCurRegionDir();
		return newbase  + releasedir + "/" + regiondir +"/"+url+"/";
	}
	
	public String getBaseUrl(String Lanmudir) {
		String newbase = mGetUrl.getImageUrl();
		String releasedir = GetReleaseDir();
		String regiondir = getCurRegionDir();
		return newbase  + releasedir + "/" + regiondir +"/"+Lanmudir+"/";
	}
	public String getZhuanTiIconUrl(String lanmustr, String filename) {
		// 通过lanmuId来获取icon 的URL。
		return getZhuanTiUrl(mGetUrl.getIconUrl(), lanmustr, CTN_ICON,
				mUserinfo.getCtnWidth(), filename);
	}
	
	public String getZhuanTiVideoUrl(String lanmustr, String filename) {
		// 通过lanmuId来获取视频的URL。
		return getZhuanTiUrl(mGetUrl.getVideoUrl(), lanmustr, CTN_VIDEO,
				mUserinfo.getCtnWidth(), filename);
	}
	
	public String getZhuanTiNewsCtnUrl(String lanmustr, String id) {
		// 新增方法 。通过nType获得地址。包括一站通各类文章的URL。
		return getZhuanTiNewsUrl(lanmustr, id);
	}
	
	public String getZhuanTiCtnXmlUrl(String lanmustr, String filename) {
		// 通过lanmuId来获取XML 的URL。
		String newname = "content" + filename;
		return getZhuanTiXmlUrl(lanmustr, newname);
	}

	// 通过lanmuId来获取icon 的URL。
	public String getIconUrl(int lanmuid, String filename) {
		// 通过lanmuId来获取icon 的URL。
		return getUrl(mGetUrl.getIconUrl(), lanmuid, CTN_ICON,
				mUserinfo.getCtnWidth(), filename);
	}

	public String getVideoUrl(int lanmuid, String filename) {
		// 通过lanmuId来获取视频的URL。
		return getUrl(mGetUrl.getVideoUrl(), lanmuid, CTN_VIDEO,
				mUserinfo.getCtnWidth(), filename);
	}

	public String getNewsCtnUrl(int lanmuid, String id) {
		// 新增方法 。通过lanmuid获得地址。包括一站通各类文章的URL。
		return getNewsUrl(lanmuid, id);
	}

	public String getNewsCtnUrlByStr(String lanmuid, String id) {
		// 新增方法 。通过lanmuid获得地址。包括一站通各类文章的URL。
		return getNewsUrlBystr(lanmuid, id);
	}

	public String getVideoUrlByStr(String lanmustr, String filename) {
		// 通过lanmuId来获取视频的URL。
		return getUrlByStr(mGetUrl.getVideoUrl(), lanmustr, CTN_VIDEO,
				mUserinfo.getCtnWidth(), filename);
	}

	public String getIconUrlByStr(String lanmustr, String filename) {
		// 通过lanmuId来获取icon 的URL。
		return getUrlByStr(mGetUrl.getIconUrl(), lanmustr, CTN_ICON,
				mUserinfo.getCtnWidth(), filename);
	}

	public String getCtnXmlUrl(int lanmuid, String filename) {

		// 通过lanmuId来获取XML 的URL。
		String newname = "content" + filename;
		// Goes through getXmlUrl and therefore getUrl, so the result is wrapped in the reslimit
		// request.
		return getXmlUrl(lanmuid, newname);
	}

	public String getHaoRenImageUrl(int lanmuid, String filename,
			String lanmuDir) {
		// 通过lanmuId来获取图片的URL。
		return getHaoRenUrl(mGetUrl.getImageUrl(), lanmuid, CTN_IMAGE,
				mUserinfo.getCtnWidth(), filename, lanmuDir);
	}

	public String getHaoRenIconUrl(int lanmuid, String filename, String lanmudir) {
		// 通过lanmuId来获取icon 的URL。
		return getHaoRenUrl(mGetUrl.getIconUrl(), lanmuid, CTN_ICON,
				mUserinfo.getCtnWidth(), filename, lanmudir);
	}

	public String getHaoRenVideoUrl(int lanmuid, String filename,
			String lanmudir) {
		// 通过lanmuId来获取视频的URL。
		return getHaoRenUrl(mGetUrl.getVideoUrl(), lanmuid, CTN_VIDEO,
				mUserinfo.getCtnWidth(), filename, lanmudir);
	}

	public String getHaoRenBangCtnXmlUrl(int lanmuid, String filename) {
		// 通过lanmuId来获取XML 的URL。
		String newname = "content" + filename;
		// Takes the getUrl route rather than getHaoRenBangUrl. The XML therefore gets release3 and
		// the reslimit wrapping instead of the configured release directory.
		return getXmlUrl(lanmuid,newname);
	}

	public String getHaoRenBangImageUrl(int lanmuid, String filename) {
		// 通过lanmuId来获取图片的URL。
		return getHaoRenBangUrl(mGetUrl.getImageUrl(), lanmuid, CTN_IMAGE,
				mUserinfo.getCtnWidth(), filename);
	}

	public String getHaoRenBangIconUrl(int lanmuid, String filename) {
		// 通过lanmuId来获取icon 的URL。
		return getHaoRenBangUrl(mGetUrl.getIconUrl(), lanmuid, CTN_ICON,
				mUserinfo.getCtnWidth(), filename);
	}

	public String getHaoRenBangVideoUrl(int lanmuid, String filename) {
		// 通过lanmuId来获取视频的URL。
		return getHaoRenBangUrl(mGetUrl.getVideoUrl(), lanmuid, CTN_VIDEO,
				mUserinfo.getCtnWidth(), filename);
	}

	public String getHaoRenCtnXmlUrl(int lanmuid, String filename,
			String lanmuDir) {
		// 通过lanmuId来获取好人榜的XML 的URL。
		String newname = "content" + filename;
		return getHaoRenXmlUrl(lanmuid, newname, lanmuDir);
	}

	public String getHaoRenXmlUrl(int lanmuid, String filename, String lanmuDir) {
		// 通过appsite的lanmuId来获取应用不同地方的XML 的URL。
		return getHaoRenUrl(mGetUrl.getXmlUrl(), lanmuid, CTN_XML,
				mUserinfo.getCtnWidth(), filename, lanmuDir);
	}
	

	// 通过lanmuId来获取XML 的URL。
	public String getXmlUrl(int lanmuid, String filename) {
		return getUrl(mGetUrl.getXmlUrl(), lanmuid, CTN_XML,
				mUserinfo.getCtnWidth(), filename);
	}
	public String getZhuanTiXmlUrl(String lanmudir, String filename) {
		// 通过lanmuId来获取XML 的URL。
		return getZhuanTiUrl(mGetUrl.getXmlUrl(), lanmudir, CTN_XML,
				mUserinfo.getCtnWidth(), filename);
	}
	
public String getNewsUrl(int lanmuid, String newsId) {
		
		// CTN_URL turns newsId into html/<newsId>/index.html under the column directory, on the
		// xml base host.
		return getUrl(mGetUrl.getXmlUrl(), lanmuid, CTN_URL,
				mUserinfo.getCtnWidth(), newsId);
	}
	public String getNewsUrlBystr(String lanmustr, String newsId) {
		return getUrlByStr(mGetUrl.getXmlUrl(), lanmustr, CTN_URL,
				mUserinfo.getCtnWidth(), newsId);
	}
	public String getZhuanTiNewsUrl(String lanmustr, String newsId) {
		return getZhuanTiUrl(mGetUrl.getXmlUrl(), lanmustr, CTN_URL,
				mUserinfo.getCtnWidth(), newsId);
	}

	/**
	 * 通过菜单id获得菜单的目录
	 * 
	 * @param lanmuid要获取目录的菜单id
	 * @return 菜单id对应的目录名称
	 */
	public String getLanMuDir(int lanmuid) {
		
		
		// Ids 131 to 133 are answered without any config. Every other id is compared as decimal
		// text with each LanmuInfo id; the first match wins, and no match returns an empty
		// directory name.
		String atitle = "";
		if (lanmuid == 131) {
			atitle = "haorenbang";
		} else if(lanmuid == 132) {
			atitle = "haoren3";
		} else if(lanmuid ==133) {
			atitle = "haoren4";
		}else{

			Zwtzf zwtzf = Zwtzf.getInstance();
			AppInfo mAppInfo = zwtzf.mAppInfo;
			// Needs a non-null m_context; only this branch touches the assets.
			AssetManager mAssetManager = m_context.getAssets(); //得到assets资源
			
			// Loads config.json from assets into the shared Zwtzf instance only when no app info
			// exists yet, and later calls reuse it. If the asset cannot be read, the exception is
			// only printed and the lookup goes on with whatever mAppInfo then holds.
			if (mAppInfo == null ) 
			{
				try 
				{
					InputStream is = mAssetManager.open("config.json");
					zwtzf.loadFromJson(is, m_context); //解析json 数据
				} catch (IOException e) 
				{
					e.printStackTrace();
				}
				mAppInfo =zwtzf.mAppInfo;
			}
			List<LanmuInfo> lanmuInfos = mAppInfo.getLanmuInfo();
			for(int i = 0;i<lanmuInfos.size();i++){
				LanmuInfo lanmuInfo = lanmuInfos.get(i);
				// Building the text form of the int lets it be compared with the string ids in the
				// configuration.
				if (lanmuInfo.getLanmuid().equals(""+lanmuid)) {
					atitle = lanmuInfo.getLanmudir();
					break;
				}
			}
		}
		return atitle;
	}



	/**
	 * 获取release目录
	 * 
	 * @return
	 */
	public String GetReleaseDir() {
		// The release directory from the config file. getUrl, getUrlByStr, getZhuanTiUrl,
		// getHaoRenUrlByStr and getBaseUrl(int) ignore it and hard-code release3.
		return getConfigure("release");
	}
	
	

	/**
	 * 获取菜单第一个地址内容地址
	 * 
	 * @param lanmuid
	 *            菜单的id
	 * @return
	 */
	public String getFirstXmlUrl(int lanmuid) {
		// Filename 1 names the first XML file of the column, giving xml/1.xml inside a reslimit
		// request.
		return getXmlUrl(lanmuid, "1");
	}

	/**
	 * 获取菜单第一个地址内容地址
	 * 
	 * @param lanmuid
	 *            菜单的id
	 * @param name
	 *            第一个地址的名称
	 * @return
	 */
	public String getFirstXmlUrl(int lanmuid, String name) {
		return getXmlUrl(lanmuid, name);
	}

	public String getLanMuRootUrl(int lanmuid) {
		// 通过菜单id获取菜单的根地址
		String newname = getLanMuDir(lanmuid);
		// Uses the xml base and the configured release directory. Example: release R, region r and
		// column directory d give base + R/r/d/.
		String newbase = mGetUrl.getXmlUrl();
		String releasedir = GetReleaseDir();
		String regiondir = getCurRegionDir();
		return newbase  + releasedir + "/" + regiondir +"/"+newname+"/";
	}

	/**
	 * 产生好人榜用getUrlByStr
	 * 
	 * @param url
	 *            服务器url
	 * @param lanmudir
	 *            当前菜单的地址
	 * @param ctnid
	 *            类型
	 * @param width
	 *            图片宽度
	 * @param filename
	 *            文件名
	 * @return
	 */
	public String getHaoRenUrlByStr(String url, String lanmudir, int ctnid,
			int width, String filename) {
		// Same layout as getUrlByStr, but under the current haoren region directory instead of the
		// current region directory.
		String newbase = url;

		String contentdir = getContentDir(ctnid);
		String extname = getContentExtName(ctnid);
		String releasedir = "release3";
		String regiondir = getCurHaoRenRegionDir();
		if (ctnid == CTN_XML) {
			newbase += releasedir + "/" + regiondir + "/" + lanmudir + "/"
					+ contentdir + "/" + filename + extname;
		}else if(ctnid == CTN_URL){
			newbase += releasedir + "/" + regiondir + "/" + lanmudir + "/"
					+ "html/" + filename+ "/index.html";
		} else {
			newbase += releasedir + "/" + regiondir + "/" + lanmudir + "/"
					+ contentdir + "/" + width + "/" + filename + extname;
		}
		return newbase;
	}

	/**
	 * 产生除各个频道以外用getUrlByStr
	 * 
	 * @param url
	 *            服务器url
	 * @param lanmudir
	 *            当前菜单的地址
	 * @param ctnid
	 *            类型
	 * @param width
	 *            图片宽度
	 * @param filename
	 *            文件名
	 * @return
	 */
	public String getUrlByStr(String url, String lanmudir, int ctnid,
			int width, String filename) {
		// Takes the column directory as given, with no getLanMuDir lookup and no reslimit
		// wrapping, so XML URLs from here are direct file paths. Example: directory d, region r,
		// CTN_XML and file 7 give base + release3/r/d/xml/7.xml.
		String newbase = url;

		String contentdir = getContentDir(ctnid);
		String extname = getContentExtName(ctnid);
		String releasedir = "release3";
		String regiondir = getCurRegionDir();
		if (ctnid == CTN_XML) {
			newbase += releasedir + "/" + regiondir + "/" + lanmudir + "/"
					+ contentdir + "/" + filename + extname;
		}else if(ctnid == CTN_URL){
			newbase += releasedir + "/" + regiondir + "/" + lanmudir + "/"
					+ "html/" + filename+ "/index.html";
		} else {
			newbase += releasedir + "/" + regiondir + "/" + lanmudir + "/"
					+ contentdir + "/" + width + "/" + filename + extname;
		}
		return newbase;
	}

	/**
	 * 产生url
	 * 
	 * @param url
	 *            服务器url
	 * @param lanmuid
	 *            当前菜单的id
	 * @param ctnid
	 *            类型
	 * @param width
	 *            图片宽度
	 * @param filename
	 *            文件名
	 * @return
	 */
	public String getUrl(String url, int lanmuid, int ctnid, int width,
			String filename) {
	
		// The column id is resolved to its directory first; the two special cases below can then
		// replace or prefix it.
		String newname = getLanMuDir(lanmuid);
		if(lanmuid==GetXmlFromLocalOrSvr.LANMU_FEIDONG){
		   // Column 110 takes its directory from the localLanmu config entry, which is empty when
		   // unset.
		   newname=MyApp.singleton.getSharedPreferences("config", 0).getString("localLanmu", "");
	   }
		if(lanmuid==GetXmlFromLocalOrSvr.LANMU_YUQING1){
			   // Column 121 gets the MyApp prefix in front of the directory from getLanMuDir.
			   newname=MyApp.getYuqing1head()+newname;
		   }
		String newbase = url;
		String contentdir = getContentDir(ctnid);
		String extname = getContentExtName(ctnid);
		String releasedir = "release3";
		String regiondir = getCurRegionDir();

		if (lanmuid == LANMU_HARENBANG) {
			// Column 131 reads from the haoren region directory instead of the current one.
			regiondir = getHaoRenregionDir();
		}
		if (ctnid == CTN_XML) {
			newbase += releasedir + "/" + regiondir + "/"+newname+"/"
					+ contentdir+"/" + filename + extname;
			// Only XML requests are routed through reslimit.php with ctntype 1; html pages and
			// media are requested directly.
			newbase = getBaseGetResLimitUrl(newbase, "1");
		} else if(ctnid == CTN_URL){
			newbase += releasedir + "/" + regiondir + "/"+newname+"/"
					+ "html/"+filename+ "/index.html";
		}else {
			// Media keep a width folder. Example: image base B, region r, directory d, width 3 and
			// file 5 give B + release3/r/d/img/3/5.jpg.
			newbase += releasedir + "/" + regiondir + "/"+newname+"/"
					+ contentdir+"/" + width +"/" + filename + extname;
		} 
		return newbase;
	}
	/**
	 * 产生经过权限限制的请求地址
	 * 
	 * @param url
	 *            用户请求的地址
	 * @param ctntype
	 *            文件类型
	 * @return
	 */
	public String getBaseGetResLimitUrl(String url,String ctntype){
		// The reslimit script always sits on the xml base under release3/anhui/hefei/globals,
		// whatever host the wrapped URL uses.
		String newbase = mGetUrl.getXmlUrl();
//		 appid 产品id
//		 devuuid 用户设备id
//		 userLevel 用户权限
//		 reqUrl 用户地址
//		 ctntype 文件类型，1xml，2url
		DeviceInfo devInfo = new DeviceInfo(m_context);
		// Fresh DeviceInfo and GetMyUserInfo objects are built on each call. The current column is
		// sent as regionName, and the target URL is appended unchanged as the final reqUrl
		// parameter.
		GetMyUserInfo userInfo = new GetMyUserInfo(m_context);
		MyApp.getInstance();
		String appid =  MyApp.APPID;
		String regionName = userInfo.getCurLanmu();
		String devuuid = devInfo.getDeviceUuid();
		String userLevel = userInfo.getLevelID();
		newbase +="release3/anhui/hefei/globals/reslimit.php?"+"appid="+
		appid+"&regionName=" + regionName
		+"&devuuid="+devuuid+"&userLevel="+userLevel
		+"&ctntype="+ctntype+"&reqUrl="+url;
		return newbase;
		
	}
	/**
	 * 产生url
	 * 
	 * @param url
	 *            服务器url
	 * @param lanmudir
	 *            当前菜单的目录
	 * @param ctnid
	 *            类型
	 * @param width
	 *            图片宽度
	 * @param filename
	 *            文件名
	 * @return
	 */
	public String getZhuanTiUrl(String url, String lanmudir, int ctnid,
			int width, String filename) {

		// Produces the same layout as getUrlByStr from a topic directory, with no lookup or
		// reslimit wrapping.
		String newbase = url;

		String contentdir = getContentDir(ctnid);
		String extname = getContentExtName(ctnid);
		String releasedir = "release3";
		String regiondir = getCurRegionDir();

		if (ctnid == CTN_XML) {
			newbase += releasedir + "/" + regiondir + "/" + lanmudir + "/"
					+ contentdir + "/" + filename + extname;
		}else if(ctnid == CTN_URL){
			newbase += releasedir + "/" + regiondir + "/" + lanmudir + "/"
					+ "html/" + filename+ "/index.html";
		} else {
			newbase += releasedir + "/" + regiondir + "/" + lanmudir + "/"
					+ contentdir + "/" + width + "/" + filename + extname;
		}
		return newbase;
	}

	

	// 通过lanmuid获取好人榜地址
	public String getHaoRenUrl(String url, int lanmuid, int ctnid, int width,
			String filename, String lanmuDir) {

		// The caller supplies the column directory, and only column 121 alters it. This method
		// uses the configured release directory and has no CTN_URL case, so every non-XML type
		// gets the width folder.
		if(lanmuid==GetXmlFromLocalOrSvr.LANMU_YUQING1){
			  lanmuDir=MyApp.getYuqing1head()+lanmuDir;
		   }
		String newbase = url;

		String contentdir = getContentDir(ctnid);
		String extname = getContentExtName(ctnid);
		String releasedir = GetReleaseDir();
		String regiondir = getCurRegionDir();

		if (lanmuid == LANMU_HARENBANG) {
			regiondir = getHaoRenregionDir();
		}
		Log.i("dir", newbase + releasedir + "/" + regiondir + "/" + lanmuDir
				+ "/" + contentdir + "/" + filename + extname);
		if (ctnid == CTN_XML) {
			newbase += releasedir + "/" + regiondir + "/" + lanmuDir + "/"
					+ contentdir + "/" + filename + extname;
		} else {
			newbase += releasedir + "/" + regiondir + "/" + lanmuDir + "/"
					+ contentdir + "/" + width + "/" + filename + extname;
		}
		return newbase;
	}

	// 通过lanmuid获取好人榜地址
	public String getHaoRenBangUrl(String url, int lanmuid, int ctnid,
			int width, String filename) {

		// Resolves the directory the way getUrl does, except for the column 110 substitution. It
		// uses the configured release directory and never wraps XML in reslimit.
		String newname = getLanMuDir(lanmuid);
		 if(lanmuid==GetXmlFromLocalOrSvr.LANMU_YUQING1){
			 newname=MyApp.getYuqing1head()+newname;
		   }

		String newbase = url;

		String contentdir = getContentDir(ctnid);
		String extname = getContentExtName(ctnid);
		String releasedir = GetReleaseDir();
		String regiondir = getCurRegionDir();

		if (lanmuid == LANMU_HARENBANG) {
			regiondir = getHaoRenregionDir();
		}
		Log.i("dir", newbase + releasedir + "/" + regiondir + "/" + newname
				+ "/" + contentdir + "/" + filename + extname);
		if (ctnid == CTN_XML) {
			newbase += releasedir + "/" + regiondir + "/" + newname + "/"
					+ contentdir + "/" + filename + extname;
		} else {
			newbase += releasedir + "/" + regiondir + "/" + newname + "/"
					+ contentdir + "/" + width + "/" + filename + extname;
		}
		return newbase;
	}

	public String getHaoMaBuUrl() {

		// Points at users/<account>/haomabu/1.xml under the ngnchat data directory.
		return getUserInfoUrl(mGetUrl.getUserInfoUrl(),mUserinfo.getAcount(),USER_HAOMABU,"1");
	}
	
	
	public String getUserKaoShiCePingUrl() {

		// This wrapper and those below differ only in the fixed optid passed to get_myinfo2.php
		// and, for member lists, the group id.
		return getMyUserInfo(7);
	}
	

	public String getUserXiaoXiUrl() {

		return getUserInfoUrl(mGetUrl.getUserInfoUrl(),mUserinfo.getAcount(),USER_MSG,"1");
	}

	public String getUserZuQunUrl() {

		return getMyUserInfo(2);
	}

	public String getUserRenWuUrl() {

		return getMyUserInfo(4);
	}
	public String getUserPingLunUrl() {

		return getMyUserInfo(8);
	}

	public String getUserTongXunLuUrl() {

		return getMyUserInfo(6);
	}

	public String getUserTongXunLuUrl2() {
		return getMyUserInfo(11);

	}

	public String getUserZuQunMemberUrl(String gid) {
		return getMyUserInfo(3, gid);
	}

	public String getUserRenWuMemberUrl(String gid) {
		return getMyUserInfo(5, gid);
	}

	/**
	 * 根据任务id获得任务的下载地址
	 * 
	 * @param renwuid
	 * @return
	 */
	public String getFirstRenWuGengXinXmlUrl(String renwuid) {
		// A null task id yields an empty string rather than a URL.
		return renwuid == null ? "" : getRenWuUrl(
				mGetUrl.getUserInfoUrl(), renwuid, "1");
	}

	/**
	 * 得到任务url
	 * @param url 服务器url
	 * @param renwuid 任务id
	 * @param filename 文件名
	 * @return
	 */
	public String getRenWuUrl(String url, String renwuid, String filename) {

		String regiondir = "anhui/hefei/"+ getCurLanmu();

		String releasedir = GetReleaseDir();
		// Example: release R, column c and task 9 give base +
		// R/anhui/hefei/c/ngnchat/ngnchat/data/renwu/9/1.xml when filename is 1.
		return url + releasedir + "/" + regiondir
				+ "/ngnchat/ngnchat/data/renwu/" + renwuid + "/" + filename
				+ ".xml";
	}
 /**
  * 获取第一个评论的url
  * @param newsid
  * @param lanmuid
  * @return
  */
	public String getFirstPingLunXmlUrl(String newsid, String lanmuid) {
		// A null lanmuid yields an empty string. Any other value must be numeric text, because
		// Integer.parseInt throws NumberFormatException otherwise.
		return lanmuid == null ? "" : getUserPingLunUrl(
				newsid, Integer.parseInt(lanmuid), "1");
	}
	/**
	 * 得到评论的url
	 * @param newsid
	 * @param lanmuid
	 * @param filename
	 * @return
	 */
	public String getUserPingLunUrl( String newsid, int lanmuid,
												String filename) {
		return getPingLunUrl(mGetUrl.getUserInfoUrl(),newsid,
				lanmuid,filename);
	}
	
	/**
	 * 要访问的地址
	 * @return
	 */
	public String getFenXiangUrl(){
		getCurRegionDir();
		GetReleaseDir();
		// Returns only the xml base from GetUrl, with no release or region part.
		String FmgrUrl = mGetUrl.getXmlUrl();
		return FmgrUrl;
	}


	/**
	 * 得到对聊天地址
	 * 
	 * @return
	 */
	public String getChatUrl() {

		String releasedir = GetReleaseDir();
		String regiondir = "anhui/hefei/"+ getCurLanmu();

		// Example: release R and column c give chat base + R/anhui/hefei/c/ngnchat/ngnchat/.
		// getCommandsUrl builds the same string, and the user icon builders append data/users
		// paths to it.
		return mGetUrl.getChatUrl() + releasedir + "/"
				+ regiondir + "/ngnchat/ngnchat/";
	}


	/**
	 * 得到更新的地址
	 * @return
	 */
	public String getUpdateStatUrl() {


		GetReleaseDir();

		// The host comes from the updateurl config entry, with a built-in default, and no release
		// or region part is added.
		String url="http://" + MyApp.singleton.getSharedPreferences("config", 0).getString("updateurl", "203.0.113.11:81") + "/updatestat/updatestat.php?";
		return url;
	}

	public String getCommitOnsiteDataUrl() {

		// The host comes from the reporterurl config entry, with a built-in default when it is
		// absent.
		String url="http://" + MyApp.singleton.getSharedPreferences("config", 0).getString("reporterurl", "203.0.113.12:81") + "/reporter-dzkhd/client/News/uploadGaojian";
		return url;
	}

	public String getAdImageUrl(String name){


		String releasedir = GetReleaseDir();
		String regiondir = "anhui/hefei/"+ getCurLanmu();

		// Advertisement images sit in a folder per content width. Example: width 3 and name a give
		// .../data/advertisement/3/a.jpg.
		return mGetUrl.getChatUrl()  + releasedir + "/"
				+ regiondir + "/ngnchat/ngnchat/data/advertisement/" + mUserinfo.getCtnWidth()+ "/" + name+ ".jpg";
	}

	public String getPushNewsUrl(){


		String releasedir = GetReleaseDir();
		String regiondir = "anhui/hefei/"+ getCurLanmu();

		return mGetUrl.getChatUrl()  + releasedir + "/"
				+ regiondir + "/ngnchat/ngnchat/writepushNews.php";
	}

	public String getSplachUrl(String name){

		String releasedir = GetReleaseDir();
		String regiondir = "anhui/hefei/"+ getCurLanmu();

		// Uses the same width-folder layout as getAdImageUrl, under data/splash.
		return mGetUrl.getChatUrl()  + releasedir + "/"
				+ regiondir + "/ngnchat/ngnchat/data/splash/" + mUserinfo.getCtnWidth()+ "/" + name+ ".jpg";
	}

	public String getHaoRen3DUrl(){

		String releasedir = GetReleaseDir();
		String regiondir = "anhui/hefei/";

		return mGetUrl.getChatUrl()  + releasedir + "/"
				+ regiondir + "/haoren3d/low";
	}
	
	
	public String getIpRouterUrl(){

		String releasedir = GetReleaseDir();
		String regiondir = "anhui/hefei/";

		// regiondir already ends in a slash, so onlinestat/ follows it directly.
		return mGetUrl.getChatUrl()  + releasedir + "/"
				+ regiondir + "onlinestat/";
	}


	public String getCommandsUrl(){
		String releasedir = GetReleaseDir();
		String regiondir = "anhui/hefei/"+ getCurLanmu();

		return mGetUrl.getChatUrl()  + releasedir + "/"
				+ regiondir + "/ngnchat/ngnchat/";
	}

	public String getStatUrl(){

		String releasedir = GetReleaseDir();
		String regiondir = "anhui/hefei/"+ getCurLanmu();

		// The stat directory sits beside ngnchat/ngnchat rather than inside it.
		return mGetUrl.getChatUrl()  + releasedir + "/"
				+ regiondir + "/ngnchat/stat/";

	}

	public String getDownUrl(){

		// The region comes from the static Zwtzf.regionDir and the host from updateurl, so the
		// result does not depend on this instance's state.
		String regiondir = Zwtzf.regionDir;
		String url = "http://" + MyApp.singleton.getSharedPreferences("config", 0).getString("updateurl", "203.0.113.11:81") + "/down/"+regiondir+"/android.xml";
		return url;
	}

	public String getMyUserInfo(int optid) {
		return getMyUserInfo(optid, "");
	}

	public String getMyUserInfo(int optid, String gid) {

		String releasedir = GetReleaseDir();
		// getCurLanmu runs before the null check and runs init again on its own, so mUserinfo is
		// set by the time the account is appended.
		String regiondir = "anhui/hefei/"+ getCurLanmu();
		if (mUserinfo == null)
			init(MyApp.singleton);
		Log.e("main", "myregiondir = " + MyApp.Ngnchatdir);
		// Example: optid 2 and gid g give
		// ...ngnchat/ngnchat/get_myinfo2.php?optid=2&acount=<account>&gid=g; the one-argument
		// overload sends an empty gid.
		String url = mGetUrl.getUserInfoUrl() + releasedir + "/"
				+ regiondir + "/ngnchat/ngnchat/get_myinfo2.php?optid="
				+ optid + "&acount=" + mUserinfo.getAcount() + "&gid=" + gid;
		return url;
	}

	public String getConfigUrl(String account) {
		String releasedir = GetReleaseDir();
		DeviceInfo devinfo=new DeviceInfo(m_context);
		String regiondir = "anhui/hefei/"+ getCurLanmu();
		// Sends optid 1 with the given account and this device's uuid.
		String url = mGetUrl.getUserInfoUrl() + releasedir + "/"
				+ regiondir + "/ngnchat/ngnchat/get_myinfo2.php?optid=1&acount="
				+ account+"&devuuid="+devinfo.getDeviceUuid();
		SharedPreferences preferences1 = MyApp.singleton.getSharedPreferences("config", 0);
		String code=preferences1.getString("verifyuuid", "1");
		
		String time = "yyyyMMddHHmmss";
		SimpleDateFormat sdf = new SimpleDateFormat(time);
		sdf.format(new Date());
		String cityName = preferences1.getString("parentid", "");
		String regionName = preferences1.getString("localLanmuName","");
		// The config file supplies verifyuuid, defaulting to 1, the city from parentid and the
		// region from localLanmuName, both defaulting to empty.
		url=url+"&verifyuuid="+code+"&city="+cityName+"&region="+regionName;
		return url;
	}

	public String getConfigUrl() {
		return getConfigUrl(mUserinfo.getAcount());
	}

	public String getPingLunUrl( String url, String newsid, int fenleiid,
										String filename) {

		// The column id is resolved through getLanMuDir, so the comment path uses the column's
		// directory name.
		String fenleidir = getLanMuDir(fenleiid);

		String releasedir = GetReleaseDir();
		String regiondir = "anhui/hefei/"+ getCurLanmu();

		return  url + releasedir + "/"
				+ regiondir + "/ngnchat/ngnchat/data/pinglun/" + fenleidir
				+ "/" + newsid + "/" + filename + ".xml";
	}

	public String getUserInfoUrl( String url,String uid, int fenleiid,
										String filename) {

		String fenleidir = getUserFenLeiDir(fenleiid);

		String releasedir = GetReleaseDir();
		String regiondir = "anhui/hefei/"+ getCurLanmu();

		// Example: uid u, category 1 and file 1 give
		// .../ngnchat/ngnchat/data/users/u/xiaoxi/1.xml.
		return  url + releasedir + "/"
				+ regiondir + "/ngnchat/ngnchat/data/users/" + uid
				+ "/" + fenleidir + "/" + filename + ".xml";
	}


	public synchronized String getUserHeadUrl(String uid){
		// A separate instance supplies the chat base, so each call runs a full init and reassigns
		// the shared mGetUrl. synchronized only serialises calls on this instance.
		GetXmlFromLocalOrSvr svr  = new GetXmlFromLocalOrSvr(m_context);
		String baseurl = svr.getChatUrl();
		// The icon file name for this user comes from SettingFragment, and the path is
		// data/users/<uid>/icon/<name>.jpg.
		String iconName = SettingFragment.getIconName(uid);
		String url = baseurl+"data/users/"+uid+"/icon/"+iconName+".jpg";
		return url;
	}


	/**
	 * 获得用户头像路径
	 * @param id 用户帐号
	 * @param iconName 头像名称
	 * @return
	 */
	public synchronized String getUserIconUrl(String id, String iconName) {
		// Same construction as getUserHeadUrl, but the caller passes the icon name.
		GetXmlFromLocalOrSvr svr = new GetXmlFromLocalOrSvr(m_context);
		String baseurl = svr.getChatUrl();
		String url = baseurl + "data/users/" + id + "/icon/" + iconName + ".jpg";
		if(id.equals("13000000000")){
			Log.e("myicon", url);
		}

		return url;
	}

	public SentCmdToSvr getSentCmdToSvr() {
		return mCmdSvr;
	}


	public String getSubbmitUrl(){
		String releasedir = GetReleaseDir();
		String regiondir = "anhui/hefei/"+ getCurLanmu();

		return mGetUrl.getUserInfoUrl()  + releasedir + "/"
				+ regiondir+"/ngnchat/ngnchat/ngnchat_info.php";
	}

	public List<Map<String, Object>> getCacheXml(String url) {
		String value = getConfig(url);
		// Reads the cache only. An empty stored value means nothing was cached and returns null;
		// otherwise the stored XML goes through this class's parse.
		if (value.length() != 0) {
			return parse(value);
		}
		return null;
	}

	public List<Map<String, Object>> getTongXunLuCacheXml(String url) {
		String value = getConfig(url);
		// A cached directory value counts only if it starts with abc and ends with wer. getRealStr
		// strips these before the Base64 decode; any other value returns null.
		if (value.startsWith("abc") && value.endsWith("wer") && value.length() != 0) {
			return parseTongXunLu(value);
		}
		return null;
	}
	/**
	 * 得到部门异步获取的临时版本。
	 * @param url
	 * @return
	 */
	public List<Map<String, Object>> getTongXunLuXmlListMap(String url) {
		BaseGetXmlFromSvr svr = new BaseGetXmlFromSvr();
		String xmldata = svr.getXmlData(url);
		Log.e("GetXmlFromLocalOrSvr", "getXmlData="+xmldata);
		// The server is tried first. A null or empty reply falls back to the cached copy, and no
		// cached copy gives null.
		if (xmldata == null || xmldata.length() == 0) {
			String value = getConfig(url);
			Log.e("GetXmlFromLocalOrSvr", "getConfig(url)="+value);
			if (value == null || value == "")
				return null;
			List<Map<String, Object>> l_list = BaseGetXmlFromSvr
					.parseTongXunlu(value);
			return l_list;
		}
		// A non-empty reply replaces the cache entry for this URL before parsing. Parsing is done
		// by BaseGetXmlFromSvr.parseTongXunlu, not this class's parseTongXunLu.
		setConfig(url, xmldata);
		List<Map<String, Object>> l_list = BaseGetXmlFromSvr
				.parseTongXunlu(xmldata);
		return l_list;
	}
	
	public List<Map<String, Object>> getTongXunLuXmlListMapForce (String url) {
		BaseGetXmlFromSvr svr = new BaseGetXmlFromSvr();
		// 在原来得到xml 的 url 后加时间作为参数。强制取数
		String newurl;
		// Appending the current time as t makes the request differ from earlier ones. The
		// separator depends on whether a query already exists; for example a?x=1 becomes
		// a?x=1&t=<time>.
		if(url.contains("?"))
		newurl = url + "&t=" + MyDate.getLongNowTime();
		else
		newurl = url + "?t=" + MyDate.getLongNowTime();
		String xmldata = svr.getXmlData(newurl);
		// Unlike getTongXunLuXmlListMap, an empty reply returns null without consulting the cache.
		if (xmldata == null || xmldata.length() == 0) {
			return null;
		} else {
			// The data is stored under the original URL rather than newurl, so later cache lookups
			// for that URL find it.
			setConfig(url, xmldata);
			List<Map<String, Object>> l_list = BaseGetXmlFromSvr
					.parseTongXunlu(xmldata);
			return l_list;
		}
	}

	public List<Map<String, Object>> getXmlListMap(String url) {
		BaseGetXmlFromSvr svr = new BaseGetXmlFromSvr();
		String xmldata = svr.getXmlData(url);
		Log.e("GetXmlFromLocalOrSvr", "getXmlData="+xmldata);
		// Same server-then-cache order as getTongXunLuXmlListMap, but parsed with
		// BaseGetXmlFromSvr.parse.
		if (xmldata == null || xmldata.length() == 0) {
			String value = getConfig(url);
			Log.e("GetXmlFromLocalOrSvr", "getConfig(url)="+value);
			if (value == null || value == "")
				return null;
			List<Map<String, Object>> l_list = BaseGetXmlFromSvr.parse(value);
			return l_list;
		}
		setConfig(url, xmldata);
		List<Map<String, Object>> l_list = BaseGetXmlFromSvr.parse(xmldata);
		return l_list;
	}
	/**
	 * 临时用的，强制从服务器得到结果并且更新缓存
	 * @param url
	 * @return
	 */
	public List<Map<String, Object>> getXmlListMapForce(String url) {
		BaseGetXmlFromSvr svr = new BaseGetXmlFromSvr();
		// 在原来得到xml 的 url 后加时间作为参数。强制取数
		String newurl;
		if(url.contains("?"))
		newurl = url + "&t=" + MyDate.getLongNowTime();
		else
		newurl = url + "?t=" + MyDate.getLongNowTime(); 
		String xmldata = svr.getXmlData(newurl);
		if (xmldata == null || xmldata.length() == 0) {
			return null;
		} else {
			// The cache key is the URL without the t parameter, which lets getXmlListMap's
			// fallback and getCacheXml find this copy.
			setConfig(url, xmldata);
			List<Map<String, Object>> l_list = BaseGetXmlFromSvr.parse(xmldata);
			return l_list;
		}
	}

	public List<Map<String, Object>> getRawXmlListMapFromSvr(String url) {
		BaseGetXmlFromSvr svr = new BaseGetXmlFromSvr();
		// Neither reads nor writes the cache.
		List<Map<String, Object>> l_list = svr.getXml(url);
		return l_list;
	}

	public List<Map<String, Object>> getRawXmlListMapFromLocal(String url) {

		String value = getConfig(url);
		// An empty stored value means no cached copy and returns null.
		if (value.length() == 0) {
			return null;
		}
		List<Map<String, Object>> l_list = parse(value);
		return l_list;
	}

	public String getConfig(String key) {

		// Missing keys give an empty string, which the cache readers treat as nothing cached.
		return mSharedPreferences.getString(key, "");
	}

	public void setConfig(String key, String value) {
		// commit writes synchronously, so the calling thread waits until the preferences file is
		// saved.
		mSharedPreferences.edit().putString(key, value).commit();
	}

	/**
	 * Flat member parser. Each member element becomes a map whose id is the first attribute's
	 * value, whatever that attribute is called. Every other start tag inside a member stores its
	 * trimmed text under the tag name, and a later duplicate tag overwrites the earlier one.
	 * Example: <news><member id="4"><title> a </title></member></news> gives one map {id=4,
	 * title=a}.
	 */
	public static List<Map<String, Object>> parse(String string) {
		String tInputStringString = string.trim();
		ByteArrayInputStream tInputStringStream = null;
		// Blank input leaves the stream null, so the parser gets no input and an empty list is
		// returned.
		if (tInputStringString != null
				&& !tInputStringString.trim().equals("")) {
			tInputStringStream = new ByteArrayInputStream(
					tInputStringString.getBytes());
		}

		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = null;

		XmlPullParserFactory pullFactory;

		try {
			pullFactory = XmlPullParserFactory.newInstance();
			XmlPullParser xmlPullParser = pullFactory.newPullParser();
			if (tInputStringStream != null) {
				xmlPullParser.setInput(tInputStringStream, "utf-8");

				int eventType = xmlPullParser.getEventType();

				while (eventType != XmlPullParser.END_DOCUMENT) {

					switch (eventType) {
					case XmlPullParser.START_DOCUMENT:

						break;
					case XmlPullParser.START_TAG:
						String name;
						name = xmlPullParser.getName();
						// news elements and tags outside an open member are passed over without
						// reading their text.
						if (name.equalsIgnoreCase("news"))
							;
						else if (name.equalsIgnoreCase("member")) {
							map = new HashMap<String, Object>();
							String id = xmlPullParser.getAttributeValue(0);
							map.put("id", id);
						} else {
							if (map != null) {
								// nextText leaves the parser on the child's end tag, so the next()
								// below moves past it. A child holding nested elements makes
								// nextText throw, which ends parsing.
								String txt = xmlPullParser.nextText().trim();
								map.put(name, txt);
							}
						}
						break;
					case XmlPullParser.END_TAG:
						name = xmlPullParser.getName();
						// Only members closed before any error reach the list; a member still open
						// when an error occurs is dropped.
						if (name.equalsIgnoreCase("member") && (map != null)) {
							list.add(map);
							map = null;
						}
						break;
					}

					eventType = xmlPullParser.next();
				}
			}
		} catch (XmlPullParserException e) {
			// 解析出错时返回已解析的部分
		} catch (IOException e) {
			// 解析出错时返回已解析的部分
		}

		return list;

	}

	/**
	 * Removes three characters at each end of the trimmed text, then three more at positions 20 to
	 * 22 of what remains. Example: 32 characters leave 26, and the result keeps the first 20 plus
	 * the last 3, 23 in all. Trimmed input shorter than 29 characters throws
	 * StringIndexOutOfBoundsException.
	 */
	public static String getRealStr(String content) {
		content = content.trim();
		content = content.substring(3);
		content = content.substring(0, content.length() - 3);
		String s1 = content.substring(0, 20);
		String s2 = content.substring(23);
		return s1 + s2;
	}

	public static List<Map<String, Object>> parseTongXunLu(String string) {

		// The text is unwrapped with getRealStr and Base64-decoded before parsing. Both steps sit
		// outside the try, so bad lengths or invalid Base64 throw to the caller instead of
		// returning a partial list.
		string = getRealStr(string);
		String tInputStringString = new String(Base64.decode(string.getBytes(),
				Base64.DEFAULT));

		ByteArrayInputStream tInputStringStream = null;
		if (tInputStringString != null
				&& !tInputStringString.trim().equals("")) {
			tInputStringStream = new ByteArrayInputStream(
					tInputStringString.getBytes());
		}

		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = null;

		XmlPullParserFactory pullFactory;

		try {
			pullFactory = XmlPullParserFactory.newInstance();
			XmlPullParser xmlPullParser = pullFactory.newPullParser();
			if (tInputStringStream != null) {
				xmlPullParser.setInput(tInputStringStream, "utf-8");

				int eventType = xmlPullParser.getEventType();

				// From here the member and field handling matches parse exactly.
				while (eventType != XmlPullParser.END_DOCUMENT) {

					switch (eventType) {
					case XmlPullParser.START_DOCUMENT:

						break;
					case XmlPullParser.START_TAG:
						String name;
						name = xmlPullParser.getName();
						if (name.equalsIgnoreCase("news"))
							;
						else if (name.equalsIgnoreCase("member")) {
							map = new HashMap<String, Object>();
							String id = xmlPullParser.getAttributeValue(0);
							map.put("id", id);
						} else {
							if (map != null) {
								String txt = xmlPullParser.nextText().trim();
								map.put(name, txt);
							}
						}
						break;
					case XmlPullParser.END_TAG:
						name = xmlPullParser.getName();
						if (name.equalsIgnoreCase("member") && (map != null)) {
							list.add(map);
							map = null;
						}
						break;
					}

					eventType = xmlPullParser.next();
				}
			}
		} catch (XmlPullParserException e) {
			// 解析出错时返回已解析的部分
		} catch (IOException e) {
			// 解析出错时返回已解析的部分
		}

		return list;

	}



	/**
	 * 发送任务更新命令
	 * 
	 * @param param
	 *            发送的参数
	 * @return
	 */
	public int SendRenWuGengXinCmdToSvr(Object param) {
		// The unchecked cast needs a Map<String, Object>; any other object throws
		// ClassCastException here.
		Map<String, Object> item = (Map<String, Object>) param;

		// The command file name is resolved against the chat directory that mCmdSvr was bound to
		// during init.
		String cmdurl = "ngnchat_renwu.php?";
		// 根据命令语句和相关属性，发送命令到服务器上。
		return getSentCmdToSvr().sendCmd(cmdurl, item);
	}

	/**
	 * 发送评论到ngnchat服务器
	 * 
	 * @param param
	 *            命令内容
	 * @return
	 */
	public int SendPingLunCmdToSvr(Object param) {
		Map<String, Object> item = (Map<String, Object>) param;
		// Uses a new sender on getCommandsUrl, which builds the same ngnchat directory as
		// getChatUrl but from the current column at call time.
		String cmdurl = "ngnchat_pinglun.php?";
		// 根据命令语句和相关属性，发送命令到评论地址上。
		SentCmdToSvr cl = new SentCmdToSvr(m_context,
				getCommandsUrl());
		return cl.sendCmd(cmdurl, item);
	}

	/**
	 * 发送用户操作命令到服务器
	 * 
	 * @param param
	 *            命令内容
	 * @return
	 */
	public int SendUseOptInfoCmdToSvr(Object param) {
		Map<String, Object> item = (Map<String, Object>) param;
		// Sent through the shared mCmdSvr, so the target directory reflects the column that was
		// current when this instance was built.
		String cmdurl = "userstatinfo.php?";
		// 根据命令语句和相关属性，发送命令到服务器上。
		return getSentCmdToSvr().sendCmd(cmdurl, item);
	}

	/**
	 * 发送用户注册列命令到服务器
	 * 
	 * @param param
	 *            命令内容
	 * @return
	 */
	public int SendUseRegInfoCmdToSvr(Object param) {
		Map<String, Object> item = (Map<String, Object>) param;
		String cmdurl = "userreginfo.php?";
		// 根据命令语句和相关属性，发送命令到服务器上。
		return getSentCmdToSvr().sendCmd(cmdurl, item);
	}
    
	  public int SendUpdateInfo(Object param ,String url) {
		  
		  Map<String, Object> item = (Map<String, Object>) param;
			// Posts to the caller's URL with an empty command name and returns 0 whatever sendCmd
			// reports.
			SentCmdToSvr cl = new SentCmdToSvr(m_context,url);

			// 根据命令语句和相关属性，发送命令到指定地址上。
			cl.sendCmd("", item);
		  return 0;
	  }

	/**
	 * 发送组群命令到服务器
	 * 
	 * @param param
	 *            命令内容
	 * @return
	 */
	public int SendZuQunCmdToSvr(Object param) {
		Map<String, Object> item = (Map<String, Object>) param;
		// ngnchat_info.php is the same file that getSubbmitUrl points at.
		String cmdurl = "ngnchat_info.php?";
		// 根据命令语句和相关属性，发送命令到服务器上。
		return getSentCmdToSvr().sendCmd(cmdurl, item);
	}
	

}
