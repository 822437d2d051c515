// Stand-in for the crash-report SDK's foreground store (com.testin.agent.utils.ForegroundStore):
// the flag "isForeground" in the prefs "TestinCrash" that ForegroundChecker reads, and the upload
// timeout.
package com.testin.agent.utils;

import android.content.Context;

public final class ForegroundStore {
	private static final int TIMEOUT = 5000;

	public static void setForeground(Context context, boolean foreground) {
		context.getSharedPreferences("TestinCrash", Context.MODE_PRIVATE).edit()
				.putBoolean("isForeground", foreground).commit();
	}

	/** Milliseconds a crash upload may take. */
	public static int getTimeout(Context context) {
		return TIMEOUT;
	}
}
