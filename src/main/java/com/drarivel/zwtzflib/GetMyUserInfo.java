/*
 * Keeps the signed-in user's profile and app settings in the "xinhuazwtzf" SharedPreferences file,
 * and reads the current lanmu directory and local lanmu name from a separate "config" file. Each
 * constructor runs initKeyInfo first, so getConfig and setConfig have a store to use. The second
 * constructor also copies a user record, passed in as a list of maps, into that store, sets the
 * login flags and reports the login on a background thread. Lanmu lists are stored as
 * comma-separated id strings and turned into id or name arrays on every read, with names looked up
 * in the app info loaded from config.json.
 */
package com.drarivel.zwtzflib;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class GetMyUserInfo {
	private static String pat1 = "yyyy-MM-dd HH:mm:ss"; 
	private static String pat2 = "yyyy年MM月dd日 HH:mm:ss"; 
	
	/**
	 * Handle on the "config" preferences file, opened lazily by getCurLanmu and getCurLanmuName;
	 * it is a different file from mSharedPreferences, which holds "xinhuazwtzf".
	 */
	SharedPreferences	preferences ;
	public GetMyUserInfo(Context con) {
		context = con;
		initKeyInfo();
		groupId = getConfig("group");
	}
	
	public GetMyUserInfo(Context con,Object ob) {
		context = con;
		initKeyInfo();
		// Only the first map is used, and each value is cast to String, so a non-String value
		// throws ClassCastException. A null or empty list returns here, before any login flag is
		// set or any request is made.
		glist = (List<Map<String, Object>>) ob;
		if(glist == null || glist.size() == 0) {
			return;
		}
		Map<String, Object> uMap = glist.get(0);
		for (Map.Entry<String, Object> entry : uMap.entrySet()) {
			Log.e("GetMyUserInfo","GetMyUserInfo key="+(String) entry.getKey()+" value="+(String) entry.getValue());
			setConfig(entry.getKey(), (String) entry.getValue());
		}
		groupId = getConfig("group");
		// haveLogined stays "1" after logout, because setLogouted clears only "logined". So
		// logined() tells whether any login has happened, and isLogined() tells whether the
		// session is current.
		setConfig("haveLogined", "1");
		setConfig("logined", "1");
		// The login-count request runs off the calling thread; its response is ignored and
		// failures are only printed, so the stored login stands whether or not the server is
		// reached. uid is the stored phone number, which the loop above may have just written.
		new Thread(){
			
            @Override  
            public void run() {
    			String url = new GetXmlFromLocalOrSvr(context).getChatUrl()+"loginCount.php?flag=1&uid="+getAcount();
    			HttpGet httpRequest = new HttpGet(url);
    			HttpClient httpClient = new DefaultHttpClient();
    			try {
    				httpClient.execute(httpRequest);
    			} catch (ClientProtocolException e1) {e1.printStackTrace();
    			} catch (IOException e1) {e1.printStackTrace();}
            }
        }.start();
	}
	
	public String getLevelID(){
		return getConfig("levelid");
	}
	
	public boolean logined() {
		return getConfig("haveLogined").equals("1");
	}
	
	public boolean isLogined() {
		return getConfig("logined").equals("1");
	}
	
	public void setTianQiList(String tzaitem) {
		// An empty string is not stored, so the previous list is kept; the argument must be
		// non-null because length() is called on it.
		if(tzaitem.length() == 0 )return;
		setConfig("tianqiconfig",tzaitem);
	}
	
	public String getCurngNchatDir() {
		return "anhui/hefei/"+getCurLanmu()+"/";
	}
	
	public String getTianQiList() {
		if(getConfig("tianqiconfig").length() == 0 ) return "";
		else return getConfig("tianqiconfig");
	}
	
	public void setTodayTianQi(String todaytianqi) {
		if(todaytianqi == null)return;
		setConfig("todayconfig",todaytianqi);
	}
	
	public String getTodayTianQiConfig() {
		if(getConfig("todayconfig").length() == 0 ) return "";
		else return getConfig("todayconfig");
	}
	
	public boolean isFixedLanmu(int id){
		// True for the fixed ids 101, 102, 111, 202, 204 and 400, and for whatever value MyApp
		// currently holds as CUR_LANMUID.
		if(id == 101 || id == MyApp.getInstance().CUR_LANMUID || id == 202 || id == 204 || id == 102 || id == 400 || id == 111 ){
			return true;
		}else {
			return false;
		}
	}
	
	public String getLanMuName(int id){
		String name = "";
		Zwtzf mZwtzf = Zwtzf.getInstance();
		AppInfo mAppInfo = mZwtzf.mAppInfo;
		
		AssetManager mAssetManager = context.getAssets();
		
		// The app info is loaded from the config.json asset only when Zwtzf has none yet; later
		// calls reuse the loaded instance.
		if(mAppInfo == null){
			try {
				InputStream mInputStream = mAssetManager.open("config.json");
				mZwtzf.loadFromJson(mInputStream, context);
			} catch (IOException e) {
				e.printStackTrace();
			}
			mAppInfo = mZwtzf.mAppInfo;
		}
		List<LanmuInfo> tLanmuInfoList = mAppInfo.getLanmuInfo();
		for(int i = 0 ; i < tLanmuInfoList.size();++i) {
			LanmuInfo tLanmuInfo = tLanmuInfoList.get(i);
			// Ids are compared as strings, so the first entry whose lanmuid equals the decimal
			// form of id wins; if nothing matches, "" is returned.
			if( tLanmuInfo.getLanmuid().equals(""+id) ) {
				name = tLanmuInfo.getLanmuCnname();
				break;
			}
		}
		return name;
	}
	public void cleanLanmuList() {
		setLanMuConfigList("");
		setLanMuLeftConfigList("");
	}
	
	public void setLanMuConfigList(String tzaitem) {
		if(tzaitem == null)return;
		setConfig("lanmuconfig",tzaitem);
	}
	
	public String[] getLanMuNameConfigArray() {
		String tzaitem=getLanMuConfigList();
		// With limit -1, split keeps trailing empty entries, e.g. "3,5," gives ["3","5",""]. Empty
		// entries stay "" in the result, and a non-numeric entry throws NumberFormatException.
		String[] ary = tzaitem.split(",",-1);
		for(int i=0;i<ary.length;i++){
			if (ary[i].length() == 0) continue;
			// Id 110 takes its name from localLanmuName in the "config" file, not from the app
			// info.
			if(Integer.parseInt(ary[i]) == 110) {
				ary[i] = MyApp.singleton.getSharedPreferences("config", 0).getString("localLanmuName", "");
			}else 
				ary[i] = getLanMuName(Integer.parseInt(ary[i]));
		}
		
		return ary;
	}
	
	public int[] getLanMuIDConfigArray(){
		String tzaitem=getLanMuConfigList();
		String[] ary = tzaitem.split(",",-1);
		int[] intary = new int[ary.length];
		for(int i=0;i<ary.length;i++){
			// An empty entry leaves 0 in its slot, so "3,,5" gives [3,0,5].
			if (ary[i].length() == 0) continue;
			intary[i] = Integer.parseInt(ary[i]);
		}
		return intary;
	}
	
	public String[] getLanMuConfigArray() {
		String tzaitem=getLanMuConfigList();
		String[] ary = tzaitem.split(",",-1);
		return ary;
	}
	
	/**
	 * Drops empty and repeated ids, e.g. "3,5,3,7" gives "3,5,7". The test matches whole ids,
	 * so "1" is kept even when "12" is present. A trailing comma stays when the last kept id is not
	 * the last array element, e.g. "3,5,3" gives "3,5,".
	 */
	public String delRepateLanmuID(String lanmuconfig){
		String newlanmuconfig = "";
		String[] ary = lanmuconfig.split(",",-1);
		for(int i=0;i<ary.length;i++){
			if (ary[i].length() == 0) continue;
			if((","+newlanmuconfig+",").contains(","+ary[i]+",")) continue;
			if(newlanmuconfig.length() == 0)
				newlanmuconfig = ary[i]+",";
			else{
				if(i+1 == ary.length)
					newlanmuconfig = newlanmuconfig+ary[i];
				else
					newlanmuconfig = newlanmuconfig+ary[i]+",";
			}
		}
		return newlanmuconfig;
	}
	
	public String getLanMuConfigList() {
		return getConfig("lanmuconfig");
	}
	
	public void setLanMuLeftConfigList(String tzaitem) {
		if(tzaitem == null)return;
		setConfig("lanmuleftconfig",tzaitem);
	}
	
	public String[] getLanMuNameLeftConfigArray() {
		String tzaitem=getLanMuLeftConfigList();
		String[] ary = tzaitem.split(",",-1);
		for(int i=0;i<ary.length;i++){
			// Unlike getLanMuNameConfigArray, id 110 gets no special name here and is looked up
			// like any other id.
			if(ary[i].length() == 0) { 
				ary[i]="";
				continue;
			}else
				ary[i]=getLanMuName(Integer.parseInt(ary[i]));
		}
		return ary;
	}
	
	public String[] getLanMuLeftConfigArray() {
		String tzaitem=getLanMuLeftConfigList();
		String[] ary = tzaitem.split(",",-1);
		return ary;
	}
	
	public String getLanMuLeftConfigList() {
		String lanmuleft;
		// Each read writes the list back. An empty value is rewritten as "", and any other value
		// is replaced by its deduplicated form, so a stored "3,5,3" is saved and returned as
		// "3,5,".
		if(getConfig("lanmuleftconfig").length() == 0 ) {
			lanmuleft = "";
			setConfig("lanmuleftconfig",lanmuleft);
			lanmuleft = getConfig("lanmuleftconfig");
		}else {
			setConfig("lanmuleftconfig",delRepateLanmuID(getConfig("lanmuleftconfig")));
			lanmuleft = getConfig("lanmuleftconfig");
		}
		return lanmuleft;
	}
	
	public String getCurLanmu() {
    	if(preferences == null) {
    		preferences = MyApp.singleton.getSharedPreferences("config", 0);
    	}
		// Falls back to "feidong" when no directory has been saved; getCurngNchatDir and
		// getCurRegionDir build their paths from this value.
		return preferences.getString("curlanmudir", "feidong");
	}

	public String getCurLanmuName() {
    	if(preferences == null) {
    		preferences = MyApp.singleton.getSharedPreferences("config", 0);
    	}
		return preferences.getString("localLanmuName", "feidong");
	}
	public String getCurRegionDir() {
		return "anhui/hefei/"+getCurLanmu()+"/zixun";
	}

	public String getCurHaoRenRegionDir() {
		return "anhui/hefei/anhuihaoren";
	}
	
	public String gethaorenRegionDir() {
		return "anhui/hefei/anhuihaoren";
	}
    public void initKeyInfo() {
    	// Falls back to the application singleton when no context was given, then loads the phone
    	// number and the screen size, which are stored as strings. An unset size reads as "0", and
    	// a non-numeric stored value throws NumberFormatException.
    	if(null == context) {
    		context = MyApp.singleton;
    	}
    	mSharedPreferences = context.getSharedPreferences("xinhuazwtzf", 0);
    	phoneNum = mSharedPreferences.getString("phonenum", "00000000000");
    	
    	mScreenWidth = Integer.parseInt(mSharedPreferences.getString("mScreenWidth", "0"));
    	mScreenHeight = Integer.parseInt(mSharedPreferences.getString("mScreenHeight", "0"));
    }
    
    public int getCtnWidth() {
    	// Rounds the stored width down to the nearest supported width: 800 gives 720, 1440 gives
    	// 1080, and an unset width of 0 gives 240.
    	int defwidth = 320;
    	if(mScreenWidth < 320) {
    		defwidth= 240;
    	} else if(mScreenWidth >= 320 && mScreenWidth < 480) {
    		defwidth = 320;
    	}else if(mScreenWidth >= 480 && mScreenWidth < 640){
    		defwidth = 480;
    	}else if(mScreenWidth >= 640 && mScreenWidth < 720){
    		defwidth = 640;
    	}else if(mScreenWidth >= 720 && mScreenWidth < 1080){
    		defwidth = 720;
    	}else if(mScreenWidth >= 1080){
    		defwidth = 1080;
    	}
    	return defwidth;
    }
    
    public int getCtnHeight() {
    	return mScreenHeight;
    }
    String phoneNum = null;
    String groupId = null;
    String version = null;
    Context context = null;
    String myName = null;
    int mScreenWidth  = 0;
    int mScreenHeight = 0;
    SharedPreferences mSharedPreferences = null;
    List<Map<String, Object>> glist = null;
    
    public void initUserInfo(Object ob) {
		// Copies values the same way as the second constructor, but sets no login flags and makes
		// no server call. get(0) throws on an empty list, so at least one map is required.
		glist = (List<Map<String, Object>>) ob;
		Map<String, Object> map = glist.get(0);
		for (Map.Entry<String, Object> entry : map.entrySet()) 
			setConfig(entry.getKey(), (String) entry.getValue());
		
		groupId = getConfig("group");
    }

	public  void initGroupConfigInfo(Object ob) {
		// Same copy as initUserInfo, but afterwards it caches the stored version instead of the
		// group.
		glist = (List<Map<String, Object>>) ob;
		Map<String, Object> map = glist.get(0);
		for (Map.Entry<String, Object> entry : map.entrySet()) {
			  setConfig(entry.getKey(), (String) entry.getValue());
		}
		version = getConfig("version");
	}
	
	
	public void setLogouted() {
		setConfig("logined", "0");
	}
	
	public void setLogined() {
		setConfig("logined", "1");
	}
	
	public void setIsShowAdd(String isshowad) {
		setConfig("isShowAd", isshowad);
	}
	
	public String getIsShowAdd() {
		if( getConfig("isShowAd").length() == 0 ) return "";
		else return getConfig("isShowAd");
	}
	
	public void setSplashImgName(String html) {
		setConfig("splashImgName", html);
	}
	
	public void setAdImgName(String html) {
		setConfig("adImgName", html);
	}
	
	public String getSplashImgName() {
		if( getConfig("splashImgName").length() == 0 ) return "";
		else return getConfig("splashImgName");
	}
	
	public String getAdImgName() {
		if( getConfig("adImgName").length() == 0 ) return "";
		// The image name is returned only while isShowAd is "1"; otherwise the result is "" even
		// when a name is stored.
		if( !getIsShowAdd().equals("1") ) return "";
		else return getConfig("adImgName");
	}
	
	public String getDisYuQing() {
		if( getConfig("yuqingconfig").length() == 0 ) return "";
		else return getConfig("yuqingconfig");
	}
	
	public void setDisYuQing(String tzaitem) {
		if(tzaitem == null)return;
		setConfig("yuqingconfig",tzaitem);
	}
	
	public void haveNewSplash() {
		
	}

	public void setCurFontIndex(int index) {
		setConfig("fontindex", ""+index);
	}
	
	public void setNotDownImg(int index) {
		setConfig("2g3gnotdownimg", ""+index);
	}
	
	public int getNotDownImg() {
		String value = getConfig("2g3gnotdownimg");
		// An unset value reads as 0; any stored value must be numeric.
		if(value.length() == 0) return 0;
		return Integer.parseInt(value);
	}
	
	public boolean isDefaultFontSize() {
		return getCurFontIndex() == 2;
	}
	
	public int getCurFontSize() {
		// Index 0 gives 25, 1 gives 20 and 3 gives 12; index 2 and any other value keep the 15 set
		// above.
		int index=getCurFontIndex();
		int fontsize=15;
		if(index == 0) {
			fontsize = 25;
		}else if(index == 1) {
			fontsize = 20;
		}else if(index == 2) {
		}else if(index == 3) {
			fontsize = 12;
		}
		return fontsize;
	}
	
	public String getCurFontName(int i) {
		String[] font={"特大号字","大号字","中号字","小号字"};
		// i must be 0 to 3, or the array access throws ArrayIndexOutOfBoundsException.
		return font[i];
	}
	
	public String getCurFontName() {
		if(getCurFontIndex() == 2)
			return "默认字体";
		else 
			return getCurFontName(getCurFontIndex());	
	}
	
	public int getCurFontIndex() {
		String value = getConfig("fontindex");
		// An unset index defaults to 2, which isDefaultFontSize and getCurFontName treat as the
		// default size.
		if(value == null || value.length() == 0) return 2;
		return Integer.parseInt(value);
	}
	
	public int getFontSize() {
		// Uses the same index as getCurFontSize on a larger scale: 0 gives 30, 1 gives 25, 2 gives
		// 20, and 3 or any other value gives 15.
		int index=getCurFontIndex();
		int fontsize=15;
		if(index == 0) {
			fontsize = 30;
		}else if(index == 1) {
			fontsize = 25;
		}else if(index == 2) {
			fontsize = 20;
		}else if(index == 3) {
			fontsize = 15;
		}
		return fontsize;
	}
	
	static public Date Date ()//returns a fixed timestamp
   {
      Long dates = 1361514787384l;
      
      Date datetimeDate = new Date (dates.longValue());
      
      return datetimeDate;
   }
	
	public String getConfig(String name) {
		// Opens the store lazily in case initKeyInfo has not run. A missing key reads as "", never
		// null, which is why callers test length() rather than null.
		if(mSharedPreferences == null){
			mSharedPreferences = MyApp.singleton.getSharedPreferences("xinhuazwtzf", 0);
		}
		return mSharedPreferences.getString(name, "");
	}
    
    public void updatePhoneNum(String num) {
    	phoneNum = num;
    	setConfig("phonenum", num);
    }
    
    public String getUserName(String id) {
    	String name = "";
    	
    	
    	return name;
    }
    
    public String getKey(String key) {
    	// Unlike getConfig, this uses mSharedPreferences without the lazy open, so it relies on
    	// initKeyInfo having run in the constructor.
    	return mSharedPreferences.getString(key, "");
    }
    
    public void setKey(String key, String value) {
        mSharedPreferences.edit().putString(key, value).commit();
    }
    
    public void setConfig(String key, String value) {
        // commit writes synchronously before returning; its boolean result is not checked.
        mSharedPreferences.edit().putString(key, value).commit();
    }
    
    public String getMyName() {
    	return getConfig("name");
    }
    
    public String getAcount() {
    	return getConfig("phonenum");
    }
    
    public String getVersionString() {
		String versionString = "";
		try {
			// Returns "" when the package named by MyApp's PACKETNAME is not found.
			PackageManager mPackageManager = context.getPackageManager();
			PackageInfo mPackageInfo = mPackageManager
					.getPackageInfo(MyApp.getInstance().PACKETNAME, 0);
			versionString = mPackageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return versionString;
	}
	
	
	@SuppressWarnings("deprecation")
	public int getVersionCode() {
		int versionCode = 0;
		try {
			// Returns 0 when the package is not found.
			PackageManager mPackageManager = context.getPackageManager();
			PackageInfo mPackageInfo = mPackageManager
					.getPackageInfo(MyApp.getInstance().PACKETNAME, 0);
			versionCode = mPackageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return versionCode;
	}
}
