package com.raldera.frame.common;

import android.content.Context;

/**
 * Settings of the app (its language); a missing key reads as "".
 */
public class SpUtil {
    private static final String PREFS = "okhelp_settings";

    public static String getString(Context context, String key) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
