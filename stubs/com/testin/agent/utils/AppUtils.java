// Stand-in for the crash-report SDK's app helpers (com.testin.agent.utils.AppUtils): the activity
// on top when the app crashed and the recent log.
package com.testin.agent.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.List;

public final class AppUtils {

	public static String getActivityName(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = am == null ? null : am.getRunningTasks(1);
		if (tasks != null && !tasks.isEmpty() && tasks.get(0).topActivity != null) {
			return tasks.get(0).topActivity.getClassName();
		}
		return context.getClass().getName();
	}

	/** The last lines of this app's log, or "" where logcat cannot be run. */
	public static String getLogcat() {
		StringBuilder sb = new StringBuilder();
		try {
			Process process = Runtime.getRuntime().exec(new String[] { "logcat", "-d", "-v", "time", "-t", "200" });
			BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			String line;
			while ((line = reader.readLine()) != null) {
				sb.append(line).append('\n');
			}
			reader.close();
		} catch (Exception e) {
			// no log to add
		}
		return sb.toString();
	}
}
