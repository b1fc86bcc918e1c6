/*
 * Shared UI actions over the PhoneApplication instance: toasts, switching language and restarting
 * on the main screen, starting the outgoing call screen, and checks of whether the app is in front
 * or a service runs. toastByText hands the toast to PhoneApplication.runOnUiThread, the same route
 * AliPay takes from its worker thread.
 */
package com.raldera.frame.common;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.raldera.okhelp.PhoneApplication;
import com.raldera.okhelp.ui.MainActivity;
import com.raldera.okhelp.ui.media.MediaActivity;

import java.util.List;
import java.util.Locale;

public class UIUtils {

    public static void toastById(int id) {
        // The string is looked up in the application's resources, whose language changeLanguage
        // updates.
        toastByText(PhoneApplication.getInstance().getString(id));
    }

    public static void toastByText(String text) {
        PhoneApplication.getInstance().runOnUiThread(() ->
                Toast.makeText(PhoneApplication.getInstance(), text, Toast.LENGTH_SHORT).show());
    }

    /**
     * Stores and applies the app's language, then brings the app back on the main screen's my tab
     * in it.
     */
    public static void changeLanguage(String language, String country) {
        PhoneApplication app = PhoneApplication.getInstance();
        // Applying the locale to the application with persist true stores it, so
        // MultiLanguageUtils.attachBaseContext can apply it again later.
        MultiLanguageUtils.changeAppLanguage(app, new Locale(language, country), true);
        app.destroyActivity();
        Intent intent = new Intent(app, MainActivity.class);
        intent.putExtra("tab", 2);
        // NEW_TASK is needed to start a screen from the application context, and CLEAR_TASK drops
        // any screen left in the task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        app.startActivity(intent);
    }

    /**
     * Opens the call screen for an outgoing call (mediaType 0 video, 1 voice).
     */
    public static void mediaCall(Activity activity, long record_id, long room_id, String service, int mediaType) {
        Intent intent = new Intent(activity, MediaActivity.class);
        // record_id and room_id go as longs, so MediaActivity has to read them as longs.
        intent.putExtra("record_id", record_id);
        intent.putExtra("room_id", room_id);
        intent.putExtra("service", service);
        intent.putExtra("mediaType", mediaType);
        intent.putExtra("type", 0);
        activity.startActivity(intent);
    }

    /**
     * Whether no screen of the app is in front.
     */
    public static boolean isBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // getRunningAppProcesses may return null, and the app then counts as in the background.
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                // The process is matched by package name, and its importance must be exactly
                // FOREGROUND, so an only-visible app counts as background.
                if (process.processName.equals(context.getPackageName())) {
                    return process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        // Also reached when the app's process is not in the list.
        return true;
    }

    public static boolean isServiceRunning(String className, Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // className must be the full class name, as Class.getName gives it.
        for (ActivityManager.RunningServiceInfo info : am.getRunningServices(Integer.MAX_VALUE)) {
            if (info.service.getClassName().equals(className)) {
                return true;
            }
        }
        return false;
    }
}
