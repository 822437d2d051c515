package com.drarivel.zwtzflib;

import android.content.Context;

/**
 * The flags the communication screens leave for each other ("newzuqun", "cacherenwu",
 * "xiaoxichange", "timuid"...) through getKey/setKey, kept with the user settings.
 */
public class Config extends GetMyUserInfo {
	public Config(Context context) {
		// No behaviour is added; all storage is GetMyUserInfo's.
		super(context);
	}
}
