/*
 * Stand-in for the Bugly crash-reporting service (a reporting service that sends crashes to its
 * own servers, not rebuilt; see README, "Stand-ins"). It sends nothing anywhere: it keeps the app
 * id and user id it is given and logs an uncaught crash before the default handler runs.
 */
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

public class CrashReport {
    private static String appId;
    private static String userId = "0";

    public static void initCrashReport(Context context, String id, boolean isDebug) {
        appId = id;
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            Log.e("CrashReport", "crash of user " + userId + " (app " + appId + ")", e);
            if (previous != null) {
                previous.uncaughtException(thread, e);
            }
        });
    }

    public static void setUserId(String id) {
        userId = id;
    }
}
