package com.drarivel.zwtzflib;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Process;
import android.telephony.TelephonyManager;

import com.drarivel.operate.DataHelper;
import com.drarivel.operate.PhoneInfo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * The application: the state screens and services share (the app's settings are written here by
 * Zwtzf from config.json), the database helper, the image loader and the open activities.
 */
public class MyApp extends Application {
	/**
	 * Set in onCreate and null before it; getInstance and getServicePid depend on it.
	 */
	public static MyApp singleton;
	public static DataHelper mHelper;
	public static AssetManager mAssetManager;
	public static PhoneInfo phoneInfo;

	public static int CUR_LANMUID;
	public static String CUR_LANMUNAME;
	public static String CUR_LANMUDIR;
	public static String APP_NAME;
	public static String APPID;
	public static String TODAYTIANQIID;
	public static String WEEKTIANQIID;
	public static String PM25ID;
	public static String PACKETNAME;
	public static String Ngnchatdir;
	public static String regionDir;
	public static boolean mIsCommonVersion;
	// "1" when the region publishes its own news
	public static String isrelease = "0";
	public static int HTTP_PORT = 80;
	// 0-99, from the device id: splits the clients between two chat servers (GetUrl)
	public static int uuid;
	public static int msgcount;
	public static boolean isAtchatActivity;
	// seconds of video watched, sent with the next usage record
	public static int time;
	// push polls left at the short interval (PushServer)
	public static int continuous;
	public static List<Map<String, Object>> mlist;
	public static int mCurLanmu;
	public static String newsUrl;
	public static String iamgeUrl;
	private static String yuqing1head = "";

	private List<Activity> activityList = new LinkedList<Activity>();

	public static MyApp getInstance() {
		return singleton;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		singleton = this;
		mHelper = new DataHelper(this);
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		phoneInfo = new PhoneInfo();
		phoneInfo.setBrand(Build.BRAND);
		// hashCode may be negative and % keeps the sign, so abs brings it into 0-99. For example,
		// -1234 gives 34.
		uuid = Math.abs(new DeviceInfo(this).getDeviceUuid().hashCode() % 100);
	}

	public static String getYuqing1head() {
		return yuqing1head;
	}

	public static void setYuqing1head(String head) {
		yuqing1head = head;
	}

	public boolean isCommonVersion() {
		return mIsCommonVersion;
	}

	/**
	 * "wifi", "2g", "3g", "4g", or "null" when there is no connection.
	 */
	public static String getCurrentNetType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// With no network, or one not yet connected, the answer is the string "null", not a null
		// reference.
		if (info == null || !info.isConnected()) {
			return "null";
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return "wifi";
		}
		// Any mobile subtype not listed, unknown ones included, counts as 3g.
		switch (info.getSubtype()) {
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_EDGE:
		case TelephonyManager.NETWORK_TYPE_CDMA:
		case TelephonyManager.NETWORK_TYPE_1xRTT:
		case TelephonyManager.NETWORK_TYPE_IDEN:
			return "2g";
		case TelephonyManager.NETWORK_TYPE_LTE:
			return "4g";
		default:
			return "3g";
		}
	}

	public boolean isFastMobileNetwork(Context context) {
		String type = getCurrentNetType(context);
		// Only "2g" and "null" count as slow.
		return type.equals("wifi") || type.equals("3g") || type.equals("4g");
	}

	/**
	 * The SIM's carrier, by which GetUrl picks a server: 2 China Mobile, 3 China Unicom, 1 China
	 * Telecom, 0 unknown.
	 */
	public int getNetType() {
		String operator = ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).getSimOperator();
		// The SIM's MCC+MNC code; null or an unlisted code gives 0.
		switch (operator == null ? "" : operator) {
		case "46000":
		case "46002":
		case "46007":
			return 2;
		case "46001":
		case "46006":
			return 3;
		case "46003":
		case "46005":
		case "46011":
			return 1;
		default:
			return 0;
		}
	}

	/**
	 * 1 when the user turned images off for 2G/3G (the setting GetMyUserInfo.setNotDownImg keeps).
	 */
	public int getNotDownImg() {
		// The setting is stored as a String, and only "1" turns it on.
		return getSharedPreferences("xinhuazwtzf", 0).getString("2g3gnotdownimg", "").equals("1") ? 1 : 0;
	}

	/**
	 * Images load unless the "no images on 2G/3G" setting is on and the phone is off wifi.
	 */
	public boolean isDownImg() {
		// For example, with the setting on, 4g gives false and wifi gives true.
		return getNotDownImg() != 1 || getCurrentNetType(this).equals("wifi");
	}

	/**
	 * The process the message service runs in, which the voice daemon watches.
	 */
	public static int getServicePid() {
		ActivityManager am = (ActivityManager) singleton.getSystemService(ACTIVITY_SERVICE);
		// The first running service of this package decides; with none, this process's pid is
		// returned.
		for (ActivityManager.RunningServiceInfo info : am.getRunningServices(Integer.MAX_VALUE)) {
			if (info.service.getPackageName().equals(singleton.getPackageName())) {
				return info.pid;
			}
		}
		return Process.myPid();
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	public void finishActivity(Activity activity) {
		activityList.remove(activity);
	}

	public int getOpenActvityCount() {
		return activityList.size();
	}

	/**
	 * Closes every open activity.
	 */
	public void AppExit() {
		// Loops over a copy so the list may change while activities finish.
		for (Activity activity : new LinkedList<Activity>(activityList)) {
			activity.finish();
		}
		// Cleared anyway, so activities that never removed themselves are dropped too.
		activityList.clear();
	}

	/**
	 * Closes every screen and starts the app again from its launcher activity.
	 */
	public void reStart() {
		AppExit();
		Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
		// NEW_TASK lets the application context start an activity; CLEAR_TASK drops what is left
		// of the old task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
	}

	public boolean isAppOnBackground(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo process : processes) {
				if (process.processName.equals(context.getPackageName())) {
					// Any importance other than foreground, visible included, counts as
					// background; with no matching process the answer is false.
					return process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
				}
			}
		}
		return false;
	}
}
