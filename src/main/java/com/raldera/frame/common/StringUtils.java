/*
 * Helpers used across screens: text and phone-number checks, login state, price text, Gson parsing
 * of server answers, system properties, call state and the soft keyboard. None keeps state of its
 * own, and login state is read from whether PhoneApplication holds a user entity.
 */
package com.raldera.frame.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.raldera.frame.retrofit.entity.HttpResult;
import com.raldera.okhelp.PhoneApplication;
import com.raldera.okhelp.ui.login.LoginActivity;

import java.lang.reflect.Type;
import java.util.Locale;

public class StringUtils {

    public static boolean isNotEmpty(String str) {
        return str != null && str.length() > 0;
    }

    /**
     * A Chinese mobile number: 11 digits beginning with 1.
     */
    public static boolean isPhoneNumber(String phone) {
        // matches needs the whole text to fit, so "12345678901" passes while a number with a
        // leading +86 or 12 digits fails.
        return phone != null && phone.matches("1\\d{10}");
    }

    /**
     * A Thai number: 10 digits beginning with 0.
     */
    public static boolean isPhoneNumberTH(String phone) {
        // "0812345678" passes, while "812345678", with only 9 digits and no leading 0, fails.
        return phone != null && phone.matches("0\\d{9}");
    }

    /**
     * Whether a user is stored.
     */
    public static boolean isLogin() {
        return PhoneApplication.getInstance().getUserEntity() != null;
    }

    /**
     * Whether a user is stored; when none is, opens the login screen.
     */
    public static boolean isLogin(Activity activity) {
        if (isLogin()) {
            return true;
        }
        // The caller gets false at once, and the login screen opens without any result being
        // awaited.
        activity.startActivity(new Intent(activity, LoginActivity.class));
        return false;
    }

    public static String getPrice(double price) {
        // Locale.US keeps the decimal point a dot in every app language, so 3.456 becomes "3.46"
        // and 5 becomes "5.00".
        return String.format(Locale.US, "%.2f", price);
    }

    public static Gson buildGson() {
        // serializeNulls writes fields holding null as null in JSON output instead of leaving them
        // out.
        return new GsonBuilder().serializeNulls().create();
    }

    public static HttpResult fromJsonToJava(String json, Type type) {
        // type must describe the full answer, such as HttpResult of a data class, for data to be
        // filled; json is transient, so Gson leaves it null.
        return buildGson().fromJson(json, type);
    }

    /**
     * A system property such as ro.miui.ui.version.name, or null where it cannot be read.
     */
    public static String getSystemProperty(String key) {
        try {
            // SystemProperties is hidden from the public SDK, so it is reached by reflection, and
            // any failure along the way gives null.
            Class<?> c = Class.forName("android.os.SystemProperties");
            return (String) c.getMethod("get", String.class).invoke(null, key);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Whether a phone call is ringing or in progress on the device.
     */
    public static boolean phoneIsInUse(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // A SecurityException, as thrown without the phone-state permission, counts as no
            // call.
            return tm != null && tm.getCallState() != TelephonyManager.CALL_STATE_IDLE;
        } catch (SecurityException e) {
            return false;
        }
    }

    public static void showSystemKeyBoard(View view) {
        // Focus is taken first so the keyboard has a view to type into.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void hideSystemKeyBoard(Activity activity) {
        // Without a focused view there is no window token to close the keyboard with, so nothing
        // happens.
        View view = activity.getCurrentFocus();
        if (view != null) {
            closeHideSoftInput(view);
        }
    }

    public static void closeHideSoftInput(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Flag 0 hides the keyboard however it was shown.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
