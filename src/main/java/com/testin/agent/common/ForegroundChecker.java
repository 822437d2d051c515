/*
 * Tracks whether the app is in the foreground. updateForegroundState asks ActivityManager for
 * running processes and saves the result through ForegroundStore, while checkForeground reads the
 * "isForeground" flag from the "TestinCrash" preferences and hands the context to one shared
 * ForegroundNotifier when that flag is false or absent.
 */
package com.testin.agent.common;

import android.app.ActivityManager;
import android.content.Context;

import com.testin.agent.utils.ForegroundStore;

import java.util.Iterator;
import java.util.List;

public final class ForegroundChecker {
    private static ForegroundNotifier notifier = null;

    ForegroundChecker() {}

    /**
     * Creates the shared notifier on first use so later calls reuse it; always returns true, and
     * the caller ignores the result.
     */
    private static boolean initHandler() {
        if (notifier == null) {
            notifier = new ForegroundNotifier();
        }
        return true;
    }

    private static boolean stubFalseA() { return false; }

    private static boolean stubFalseB() { return false; }

    public static boolean checkForeground(final Context c) {
        initHandler();
        // Only hand over to the notifier when the stored state says the app is not in the foreground
        if (!c.getSharedPreferences("TestinCrash", Context.MODE_PRIVATE).getBoolean("isForeground", false)) {
            notifier.handle(c);
        }
        return true;
    }

    private static boolean stubFalseC() { return false; }

    /**
     * Returns false whatever state is detected; the detected value is only stored.
     */
    public static boolean updateForegroundState(final Context context) {
        boolean inForeground = isAppInForeground(context);
        ForegroundStore.setForeground(context, inForeground);
        return false;
    }

    private static boolean stubFalseD() { return false; }

    /**
     * True only if a process named exactly like the package has IMPORTANCE_FOREGROUND; a null
     * process list gives false.
     */
    private static boolean isAppInForeground(final Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = context.getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses != null) {
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                if (appProcess.processName.equals(packageName)
                        && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return true;
                }
            }
        }
        return false;
    }
}
