package com.raldera.frame.common;

import android.graphics.Typeface;
import android.widget.TextView;

import com.raldera.okhelp.PhoneApplication;

/**
 * The number font of amounts, loaded once from the app's assets.
 */
public class FontCache {
    private static Typeface numberFont;

    public static void setTextFont(TextView textView) {
        if (numberFont == null) {
            numberFont = Typeface.createFromAsset(PhoneApplication.getInstance().getAssets(), "fonts/number.ttf");
        }
        textView.setTypeface(numberFont);
    }
}
