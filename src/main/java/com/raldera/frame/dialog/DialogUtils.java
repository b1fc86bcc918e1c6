/*
 * Each method builds an AlertDialog, shows it and returns it so the caller can dismiss it later.
 * Labels come as string resource ids or text. The id-message variant resolves the message and
 * calls the text variant. AlertDialog closes itself on either button, so listeners need not
 * dismiss it.
 */
package com.raldera.frame.dialog;

import android.app.Activity;
import android.app.AlertDialog;

import com.raldera.listener.DialogOnClickListener;

/**
 * Confirm dialogs: the positive button calls sure(), the negative one cancel().
 */
public class DialogUtils {

    public static AlertDialog createConfirm(Activity activity, int title, int message, int cancel, int sure,
                                            DialogOnClickListener listener) {
        return createConfirm(activity, title, activity.getString(message), cancel, sure, listener);
    }

    public static AlertDialog createConfirm(Activity activity, int title, String message, int cancel, int sure,
                                            final DialogOnClickListener listener) {
        return new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setNegativeButton(cancel, (dialog, which) -> listener.cancel())
                .setPositiveButton(sure, (dialog, which) -> listener.sure())
                .show();
    }

    /**
     * One button only.
     */
    public static AlertDialog createConfirm(Activity activity, String title, String message, String sure,
                                            final DialogOnClickListener listener) {
        // Without a negative button cancel() is never called, and backing out closes the dialog
        // with no callback.
        return new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(sure, (dialog, which) -> listener.sure())
                .show();
    }
}
