package com.drarivel.zwtzflib;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The device as the servers know it: its id, and the description sent at registration
 * (userreginfo.php) and with the usage statistics (keys of OperateServer.initMap).
 */
public class DeviceInfo {
	private Context context;
	/**
	 * Both stay "" until setLatitudeAndLongitude, and the map then sends them empty.
	 */
	private String latitude = "";
	private String longitude = "";

	public DeviceInfo(Context context) {
		this.context = context;
	}

	/**
	 * A random id made on first use and kept in the "config" preferences as "phoneid".
	 */
	public String getDeviceUuid() {
		SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		String uuid = sp.getString("phoneid", "");
		// The id is made only when none is stored, so it lasts across launches until the app's
		// data is cleared.
		if (uuid.length() == 0) {
			uuid = UUID.randomUUID().toString();
			// commit writes at once, so later calls read this same id.
			sp.edit().putString("phoneid", uuid).commit();
		}
		return uuid;
	}

	public void setLatitudeAndLongitude(double latitude, double longitude) {
		this.latitude = String.valueOf(latitude);
		this.longitude = String.valueOf(longitude);
	}

	public Map<String, Object> getDevInfoMap() {
		String version = "";
		try {
			// If the package lookup fails, the version is sent as "".
			version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("appID", MyApp.APPID);
		map.put("devUUID", getDeviceUuid());
		map.put("appVersion", version);
		map.put("bundleID", context.getPackageName());
		// The system's ANDROID_ID, sent apart from the random devUUID.
		map.put("deviceID", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
		// the number the user logged in with (GetMyUserInfo.getAcount)
		map.put("mobilePhoneNumber", context.getSharedPreferences("xinhuazwtzf", 0).getString("phonenum", ""));
		map.put("deviceBrand", Build.BRAND);
		map.put("deviceModel", Build.MODEL);
		map.put("mobileOS", "Android");
		map.put("deviceOSVersion", Build.VERSION.RELEASE);
		// Pixels in the current orientation, in the form width*height.
		map.put("deviceResolution", dm.widthPixels + "*" + dm.heightPixels);
		map.put("longitude", longitude);
		map.put("latitude", latitude);
		// One of "wifi", "2g", "3g", "4g" or "null".
		map.put("deviceStatus", MyApp.getCurrentNetType(context));
		return map;
	}
}
