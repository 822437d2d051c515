// Stand-in for the crash-report SDK's entry point (com.testin.agent.TestinAgent): installs the
// project's own CrashHandler and keeps the foreground state that the handler reads.
package com.testin.agent;

import android.content.Context;

import com.testin.agent.base.AgentConfig;
import com.testin.agent.common.ForegroundChecker;
import com.testin.agent.crash.CrashHandler;

public final class TestinAgent {

	/**
	 * Makes CrashHandler the default uncaught-exception handler, once: a second call would make
	 * the handler pass crashes on to itself.
	 */
	public static synchronized void init(Context context) {
		Context app = context.getApplicationContext();
		AgentConfig.getInstance().init(app);
		CrashHandler handler = CrashHandler.getInstance();
		if (Thread.getDefaultUncaughtExceptionHandler() != handler) {
			handler.init(app);
			Thread.setDefaultUncaughtExceptionHandler(handler);
		}
	}

	public static void setUserInfo(String userName) {
		AgentConfig.getInstance().userName = userName;
	}

	public static void onResume(Context context) {
		if (context != null) {
			ForegroundChecker.checkForeground(context);
		}
	}

	public static void onStop(Context context) {
		if (context != null) {
			ForegroundChecker.updateForegroundState(context);
		}
	}
}
