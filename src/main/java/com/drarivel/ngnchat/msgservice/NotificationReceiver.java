package com.drarivel.ngnchat.msgservice;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.drarivel.push.PushValue;
import com.drarivel.zwtzflib.ChatActivity;
import com.drarivel.zwtzflib.R;
import com.drarivel.zwtzflib.WebViewActivity;

/**
 * Puts the pushes that PushManager broadcasts into the status bar, under their NOTIFICATION_ID.
 * Tapping a chat notification opens ChatActivity on the conversation that NOTIFICATION_URI names
 * ("sid,sname,subtype,chatRoomId"), one with a news address opens that page, any other opens the
 * app.
 */
public class NotificationReceiver extends BroadcastReceiver {
	private static final String CHANNEL_ID = "push";

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// the notifications open their screens themselves
		if (MsgConstants.ACTION_NOTIFICATION_CLICKED.equals(action)
				|| MsgConstants.ACTION_NOTIFICATION_CLEARED.equals(action)) {
			return;
		}
		// The id arrives as text and parseInt throws when it is missing or not a number. It is
		// also the PendingIntent request code and the notify id, so a push with the same id
		// replaces the earlier notification and its tap target.
		int id = Integer.parseInt(intent.getStringExtra("NOTIFICATION_ID"));
		String title = intent.getStringExtra("NOTIFICATION_TITLE");
		String message = intent.getStringExtra("NOTIFICATION_MESSAGE");
		String newsUrl = intent.getStringExtra(MsgConstants.PUSHNEWSCONTENT_URL);

		Intent open;
		if (MsgConstants.ACTION_SHOW_NOTIFICATION.equals(action)) {
			// The uri must hold at least four comma-separated parts, else the reads below throw.
			String[] chat = intent.getStringExtra("NOTIFICATION_URI").split(",");
			open = new Intent(context, ChatActivity.class);
			// a group's messages are read under its room, a person's under the sender
			open.putExtra("uid", chat[3].equals("1") ? chat[0] : chat[3]);
			open.putExtra("name", chat[1]);
			open.putExtra("acounttype", chat[2]);
			open.putExtra("chatroomid", chat[3]);
			open.putExtra("opentype", PushValue.OPENBYNOTIFIY + "");
		} else if (newsUrl != null && newsUrl.length() > 0) {
			open = new Intent(context, WebViewActivity.class);
			open.putExtra("haorenurl", newsUrl);
		} else {
			open = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		}
		// Needed because the activity is started from the notification, outside any task of the
		// app.
		open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent contentIntent = PendingIntent.getActivity(context, id, open,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		// Channels exist from API 26. Creating the channel on every push is harmless, because an
		// existing channel keeps the user's settings.
		if (Build.VERSION.SDK_INT >= 26) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
					context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
		// Falls back to the launcher icon until setNotificationIcon has run.
		int icon = context.getSharedPreferences(MsgServiceManager.PREFS_NAME, Context.MODE_PRIVATE)
				.getInt(MsgServiceManager.NOTIFICATION_ICON, R.drawable.ic_launcher);
		// setAutoCancel removes the notification once it is tapped.
		builder.setSmallIcon(icon).setContentTitle(title).setContentText(message)
				.setTicker(message).setContentIntent(contentIntent).setAutoCancel(true)
				.setDefaults(Notification.DEFAULT_SOUND);
		manager.notify(id, builder.build());
	}
}
