/*
 * A launcher activity with no screen of its own: on creation it starts a background thread that
 * starts the service named by Zwtzf.serviceName, then closes itself at once.
 */
package com.drarivel.fragment.jiaoliu;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;

import com.drarivel.zwtzflib.BaseActivity;
import com.drarivel.zwtzflib.MyApp;
import com.drarivel.zwtzflib.Zwtzf;

public class StartServiceActivity extends BaseActivity {

	private static final int ID = 1;
	private Notification notification;
	private NotificationManager mNotification;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This runs before the thread reads Zwtzf.serviceName, and its return value is not kept.
		Zwtzf.getInstance();
		Thread serviceThread = new Thread(new Runnable() {
			@Override
			public void run() {
				// When no name is set, the thread ends without starting anything.
				if (Zwtzf.serviceName != null) {
					Intent intent = new Intent(Zwtzf.serviceName);
					// The application singleton, not this activity, supplies the package and
					// starts the service.
					intent.setClassName(MyApp.singleton, Zwtzf.serviceName);
					MyApp.singleton.startService(intent);
				}
			}
		});
		serviceThread.start();
		// This does not wait for the thread.
		finish();
	}

}
