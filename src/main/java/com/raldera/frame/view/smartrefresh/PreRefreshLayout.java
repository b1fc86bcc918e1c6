/*
 * Subclass adding no behaviour: both constructors pass straight to SmartRefreshLayout, and the
 * (Context, AttributeSet) one is what XML inflation calls.
 */
package com.raldera.frame.view.smartrefresh;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * The pull-to-refresh layout of the app's lists.
 */
public class PreRefreshLayout extends SmartRefreshLayout {

    public PreRefreshLayout(Context context) {
        super(context);
    }

    public PreRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
