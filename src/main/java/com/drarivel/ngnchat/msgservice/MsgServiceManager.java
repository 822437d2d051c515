package com.drarivel.ngnchat.msgservice;

import android.content.Context;
import android.content.Intent;

import com.drarivel.zwtzflib.Zwtzf;

/**
 * Starts the message service that the app's config names (Zwtzf.serviceName, the manifest's
 * service class, whose action has the same name) and keeps the icon its notifications show.
 */
public class MsgServiceManager {
	/**
	 * NotificationReceiver reads the icon from this same preferences file.
	 */
	static final String PREFS_NAME = "xinhuazwtzf";
	static final String NOTIFICATION_ICON = "NOTIFICATION_ICON";

	private Context context;

	public MsgServiceManager(Context context) {
		this.context = context;
	}

	public void setNotificationIcon(int iconId) {
		// commit() writes at once, so the next notification already uses the new icon.
		context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
				.putInt(NOTIFICATION_ICON, iconId).commit();
	}

	public void startService() {
		Intent intent = new Intent(Zwtzf.serviceName);
		// An explicit component in this app; Zwtzf.serviceName must be the service's full class
		// name.
		intent.setClassName(context, Zwtzf.serviceName);
		context.startService(intent);
	}
}
