package com.drarivel.zwtzflib;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.testin.agent.crash.CrashHandler;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * The host's part under Robolectric, for the start command and the tests: the stand-in server,
 * the main looper run while the app's threads work, and the activities and services the app
 * starts (Robolectric only records startActivity and startService).
 */
public class AppHost {

	/** What no thread caught: each would have ended the app on a device. */
	public static final List<Throwable> crashes = new CopyOnWriteArrayList<Throwable>();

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
			crashes.add(e);
		});
		// This host has no network beyond this machine: sockets to other addresses are sent to a
		// closed local port (loopback ones stay direct) and fail at once.
		System.setProperty("socksProxyHost", "127.0.0.1");
		System.setProperty("socksProxyPort", "1");
		Intent main = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		return start(main);
	}

	/** Starts the program and returns the main activity that the launcher opens. */
	public static MainActivity start() {
		launch();
		idle(2000);
		return (MainActivity) follow();
	}

	/** Logs a seed user in as LoginActivity's success does: the number, the user's record from the server. */
	public static void login(Activity activity, String phone) {
		new GetMyUserInfo(activity).updatePhoneNum(phone);
		GetXmlFromLocalOrSvr svr = new GetXmlFromLocalOrSvr(activity);
		new GetMyUserInfo(activity, svr.getXmlListMapForce(svr.getConfigUrl()));
		MainActivity.resume();
		idle(500);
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

	/** Runs the app until done holds; fails after 30 s. */
	public static void until(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 30000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("not so after 30 s");
			}
			idle(200);
		}
	}

	/** The stand-in server's answer at url (absolute, or a path from the server's root). */
	public static String get(String url) {
		try (InputStream in = new URL(new URL("http://127.0.0.1:" + StubServer.port() + "/"), url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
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

	/** The live threads of the thread class with the simple name type. */
	public static Set<Thread> threads(String type) {
		Set<Thread> threads = new HashSet<Thread>();
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.isAlive() && thread.getClass().getSimpleName().equals(type)) {
				threads.add(thread);
			}
		}
		return threads;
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

	/** Whether a list or grid under root has a row, shown or not, with a text view that reads text. */
	public static boolean listed(View root, String text) {
		return row(root, text, false);
	}

	/** Taps the row that reads text in a list or grid under root, once there is one, scrolled into view first. */
	public static void clickRow(View root, String text) {
		until(() -> row(root, text, true));
	}

	private static boolean row(View root, String text, boolean tap) {
		if (root instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) root;
			for (int i = 0; list.getAdapter() != null && i < list.getCount(); i++) {
				View row = list.getAdapter().getView(i, null, list);
				if (shows(row, text)) {
					if (tap) {
						list.setSelection(i);
						idle(300);
						View shown = list.getChildAt(i - list.getFirstVisiblePosition());
						list.performItemClick(shown == null ? row : shown, i, list.getItemIdAtPosition(i));
						idle(300);
					}
					return true;
				}
			}
			return false;
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			if (row(((ViewGroup) root).getChildAt(i), text, tap)) {
				return true;
			}
		}
		return false;
	}

	private static boolean shows(View view, String text) {
		if (view instanceof TextView) {
			return ((TextView) view).getText().toString().equals(text);
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			if (shows(((ViewGroup) view).getChildAt(i), text)) {
				return true;
			}
		}
		return false;
	}

	/** A finger pulls the list down from its top, or up from its end, and lets go. */
	public static void pull(PullToRefreshListView view, boolean up) {
		ListView list = view.getRefreshableView();
		list.setSelection(up ? list.getCount() - 1 - list.getFooterViewsCount() : 0);
		idle(300);
		// in steps of 10 pixels: the list goes to "pull to refresh" before "release to refresh"
		float x = view.getWidth() / 2f, y = up ? view.getHeight() - 10 : 10, dy = up ? -10 : 10;
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 60; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x, y + dy * i, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, x, y + dy * 60, 0));
		idle(3000);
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
