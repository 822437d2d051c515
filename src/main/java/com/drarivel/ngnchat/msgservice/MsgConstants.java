package com.drarivel.ngnchat.msgservice;

/**
 * Broadcast actions and extra keys of the message service. The first three are set again from
 * the app's package name when MsgFDNotificationService starts.
 */
public class MsgConstants {
	/**
	 * These three are not final, because the service overwrites them from the package name when it
	 * starts. Read before that, they hold these defaults.
	 */
	public static String ACTION_SHOW_NOTIFICATION = "com.drarivel.ngnchat.SHOW_NOTIFICATION";
	public static String ACTION_NOTIFICATION_CLICKED = "com.drarivel.ngnchat.NOTIFICATION_CLICKED";
	public static String ACTION_NOTIFICATION_CLEARED = "com.drarivel.ngnchat.NOTIFICATION_CLEARED";
	/**
	 * These actions are fixed and stay the same in every app.
	 */
	public static final String ACTION_NOTIFICATION_PUSHCHAT = "com.drarivel.ngnchat.PUSHCHAT";
	public static final String ACTION_NOTIFICATION_PUSHCOMMSG = "com.drarivel.ngnchat.PUSHCOMMSG";
	public static final String ACTION_NOTIFICATION_PUSHCONSULT = "com.drarivel.ngnchat.PUSHCONSULT";
	public static final String ACTION_NOTIFICATION_PUSHMATAINMANA = "com.drarivel.ngnchat.PUSHMATAINMANA";
	public static final String ACTION_NOTIFICATION_PUSHTRAIN = "com.drarivel.ngnchat.PUSHTRAIN";
	public static final String ACTION_NOTIFICATION_PUSHUSERCONFIG = "com.drarivel.ngnchat.PUSHUSERCONFIG";
	public static final String ACTION_HAVE_NEW_MESSAGE = "com.drarivel.ngnchat.HAVE_NEW_MESSAGE";
	// extra key: the address of the pushed news
	public static final String PUSHNEWSCONTENT_URL = "PUSHNEWSCONTENT_URL";
}
