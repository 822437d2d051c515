package com.drarivel.ngnchat.msgservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells the message service when the network comes and goes.
 */
public class ConnectivityReceiver extends BroadcastReceiver {
	private MsgFDNotificationService notificationService;

	public ConnectivityReceiver(MsgFDNotificationService notificationService) {
		this.notificationService = notificationService;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The active network is null when there is none. Null or not connected both count as gone.
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		if (networkInfo != null && networkInfo.isConnected()) {
			// Called on every broadcast while a network is up, so connect() may run while already
			// connected.
			notificationService.connect();
		} else {
			notificationService.disconnect();
		}
	}
}
