// Stand-in for the crash-report SDK's settings (com.testin.agent.base.AgentConfig): the user name
// and the device and network facts that a crash record carries.
package com.testin.agent.base;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.testin.agent.entry.DeviceInfo2;
import com.testin.agent.entry.NetworkInfo;

public final class AgentConfig {
	private static AgentConfig instance;
	public String userName;
	private Context mContext;

	public static synchronized AgentConfig getInstance() {
		if (instance == null) {
			instance = new AgentConfig();
		}
		return instance;
	}

	public void init(Context context) {
		mContext = context;
	}

	public DeviceInfo2 getDeviceInfo() {
		DeviceInfo2 info = new DeviceInfo2();
		info.setDeviceId(Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID));
		try {
			info.setAppVersion(mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			// the version stays empty
		}
		info.setOsName("Android");
		info.setOsVersion(Build.VERSION.RELEASE);
		info.setMobileType(Build.MANUFACTURER + " " + Build.MODEL);
		return info;
	}

	public NetworkInfo getNetworkInfo() {
		NetworkInfo info = new NetworkInfo();
		TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		if (tm != null) {
			info.setIsp(tm.getNetworkOperatorName());
		}
		ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo active = cm == null ? null : cm.getActiveNetworkInfo();
		info.setNetType(active == null ? "none" : active.getTypeName());
		return info;
	}
}
