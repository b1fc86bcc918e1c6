/*
 * Reads and writes the app's own preference file through the application instance, so callers pass
 * no Context. Missing strings read as "" and missing longs as the given default.
 */
package com.raldera.frame.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.raldera.okhelp.PhoneApplication;

/**
 * The app's stored values (uid, initSDK, FreeExperience, ...).
 */
public class ValueUtils {
    private static final String PREFS = "okhelp_values";

    private static SharedPreferences prefs() {
        return PhoneApplication.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static long getPrefsLong(String key, long defValue) {
        return prefs().getLong(key, defValue);
    }

    public static void setPrefsLong(String key, long value) {
        // apply writes in the background, but a read right after already sees the new value.
        prefs().edit().putLong(key, value).apply();
    }

    public static String getPrefsString(String key) {
        return prefs().getString(key, "");
    }

    /**
     * The logged-in user's id, 0 when none.
     */
    public static long getUid() {
        return getPrefsLong("uid", 0);
    }
}
