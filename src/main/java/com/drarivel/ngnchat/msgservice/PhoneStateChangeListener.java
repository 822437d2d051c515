package com.drarivel.ngnchat.msgservice;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * Reconnects the message service when mobile data comes up.
 */
public class PhoneStateChangeListener extends PhoneStateListener {
	private MsgFDNotificationService notificationService;

	public PhoneStateChangeListener(MsgFDNotificationService notificationService) {
		this.notificationService = notificationService;
	}

	@Override
	public void onDataConnectionStateChanged(int state) {
		// Reacts only to data coming up; ConnectivityReceiver handles losing the network.
		if (state == TelephonyManager.DATA_CONNECTED) {
			notificationService.connect();
		}
	}
}
