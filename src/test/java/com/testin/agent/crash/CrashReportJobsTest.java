package com.testin.agent.crash;

import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;

import com.drarivel.zwtzflib.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CrashReportJobsTest {

	@Test
	public void aCrashOnTheMainThreadIsSentToTheCollector() {
		AppHost.start();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				throw new IllegalStateException("crash on the main thread");
			}
		});
		try {
			// Robolectric rethrows the posted runnable's exception here. Passing it on to the
			// default handler lets the crash collector see it.
			AppHost.idle(100);
		} catch (IllegalStateException e) {
			// as Android's runtime does with what escapes the main thread's loop
			Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Looper.getMainLooper().getThread(), e);
		}
		// The report must hold the exception's class and message as a stack trace prints them.
		assertTrue(AppHost.get("cpi/crash").contains("java.lang.IllegalStateException: crash on the main thread"));
	}
}
