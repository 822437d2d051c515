package com.drarivel.zwtzflib;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.testin.agent.crash.CrashHandler;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.lang.reflect.Field;
import java.time.Duration;

import stubserver.StubServer;

/**
 * The host's part under Robolectric, for the start command and the tests: the stand-in server,
 * the main looper run while the app's threads work, and the activities and services the app
 * starts (Robolectric only records startActivity and startService).
 */
public class AppHost {

	/** Starts the stand-in server and builds the manifest's launcher activity. */
	public static Activity launch() {
		StubServer.start();
		// Robolectric keeps static fields from test to test: the configuration manager of an
		// earlier launch would write to the previous application's preferences, and the crash
		// handler of an earlier crash would take the next one for its own process's end.
		try {
			for (Class<?> single : new Class<?>[] { Zwtzf.class, CrashHandler.class }) {
				Field instance = single.getDeclaredField("instance");
				instance.setAccessible(true);
				instance.set(null, null);
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		// As Android's runtime does in a new process, a thread's uncaught exception is reported
		// (the app's crash handler passes it on to the handler it finds).
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
			System.err.println("FATAL EXCEPTION in thread " + thread.getName());
			e.printStackTrace();
		});
		// This host has no network beyond this machine: sockets to other addresses are sent to a
		// closed local port (loopback ones stay direct) and fail at once.
		System.setProperty("socksProxyHost", "127.0.0.1");
		System.setProperty("socksProxyPort", "1");
		Intent main = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		return start(main);
	}

	/** Runs the main looper for about ms of app time, giving the app's threads real time too. */
	public static void idle(int ms) {
		for (int t = 0; t < ms; t += 100) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/** Starts the services the app asked for, then the next activity it started (null if none). */
	public static Activity follow() {
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		Intent service;
		while ((service = app.getNextStartedService()) != null) {
			Robolectric.buildService(classOf(service).asSubclass(Service.class), service).create().startCommand(0, 1);
		}
		Intent next = app.getNextStartedActivity();
		return next == null ? null : start(next);
	}

	/** The activity shows again after those it started have finished: paused while they showed, then resumed. */
	public static void back(Activity activity) {
		Instrumentation host = InstrumentationRegistry.getInstrumentation();
		host.callActivityOnPause(activity);
		host.callActivityOnResume(activity);
		idle(500);
	}

	/** The activity's visible texts, each in brackets, in view order. */
	public static String texts(Activity activity) {
		return texts(activity.getWindow().getDecorView());
	}

	/** The view's visible texts, each in brackets, in view order. */
	public static String texts(View view) {
		StringBuilder out = new StringBuilder();
		texts(view, out);
		return out.toString();
	}

	private static void texts(View view, StringBuilder out) {
		if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
			out.append(" [").append(((TextView) view).getText()).append(']');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	private static Activity start(Intent intent) {
		return Robolectric.buildActivity(classOf(intent).asSubclass(Activity.class), intent).setup().get();
	}

	private static Class<?> classOf(Intent intent) {
		try {
			return Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}
}
