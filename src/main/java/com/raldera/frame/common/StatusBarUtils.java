/*
 * Both methods set up ImmersionBar for the activity and call init last to apply the chained
 * settings. The first keeps the bar transparent. The second colours it with colorRes and, through
 * fitsSystemWindows, can let the system pad the layout below the bar. A non-null statusBarView is
 * passed on so ImmersionBar sizes it to the status bar.
 */
package com.raldera.frame.common;

import android.app.Activity;
import android.view.View;

import com.gyf.immersionbar.ImmersionBar;

/**
 * Draws the screen under a transparent status bar, sizing statusBarView to it.
 */
public class StatusBarUtils {

    public static void setStatus(Activity activity, boolean darkFont, View statusBarView) {
        ImmersionBar bar = ImmersionBar.with(activity).transparentStatusBar().statusBarDarkFont(darkFont);
        if (statusBarView != null) {
            bar.statusBarView(statusBarView);
        }
        bar.init();
    }

    public static void setStatus(Activity activity, boolean darkFont, boolean fitsSystemWindows, int colorRes, View statusBarView) {
        ImmersionBar bar = ImmersionBar.with(activity).statusBarColor(colorRes).statusBarDarkFont(darkFont)
                .fitsSystemWindows(fitsSystemWindows);
        if (statusBarView != null) {
            bar.statusBarView(statusBarView);
        }
        bar.init();
    }
}
