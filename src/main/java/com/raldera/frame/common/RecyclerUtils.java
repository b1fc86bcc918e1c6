/*
 * Each method inflates one status layout from the app's resources, and callers hand the result to
 * an adapter as its empty view, as RequestUtitls does. The loading and failed views inflate
 * without a parent, while the empty view inflates against the list.
 */
package com.raldera.frame.common;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldera.okhelp.R;

/**
 * The loading, empty and failed views that lists and screens show in place of their content.
 */
public class RecyclerUtils {

    /**
     * Screens implement this to start their request again when the failed view's retry text is
     * tapped.
     */
    public abstract static class RecyclerCallbackInterFace {
        public abstract void retry();
    }

    public static View getLoading_view(Activity activity) {
        return LayoutInflater.from(activity).inflate(R.layout.view_loading, null);
    }

    /**
     * height is the view's least height in dp; text, when given, replaces the loading text.
     */
    public static View getLoading_view(Activity activity, int height, String text) {
        View view = getLoading_view(activity);
        // The dp height is turned into pixels, so the placeholder takes about the same space on
        // every screen density.
        view.setMinimumHeight(DensityUtil.dip2px(activity, height));
        if (text != null) {
            ((TextView) view.findViewById(R.id.tv_content)).setText(text);
        }
        return view;
    }

    public static View getEmpty_view(Activity activity, ViewGroup parent, int height, int iconRes) {
        // Passing parent with attachToRoot false gives the view the list's layout parameters but
        // leaves adding it to the adapter.
        View view = LayoutInflater.from(activity).inflate(R.layout.view_empty, parent, false);
        view.setMinimumHeight(DensityUtil.dip2px(activity, height));
        ((ImageView) view.findViewById(R.id.iv_icon)).setImageResource(iconRes);
        return view;
    }

    public static View getFailload_view(String error, Activity activity, final RecyclerCallbackInterFace callback) {
        View view = LayoutInflater.from(activity).inflate(R.layout.view_fail, null);
        ((TextView) view.findViewById(R.id.tv_content)).setText(StringUtils.isNotEmpty(error) ? error : activity.getString(R.string.load_fail));
        // Each tap of retry calls back, and the failed view stays until the screen sets another
        // empty view.
        view.findViewById(R.id.tv_retry).setOnClickListener(v -> callback.retry());
        return view;
    }
}
