/*
 * Binds nine views of MainActivity into its fields from a root view and clears them again on
 * unbind. There is a container, an icon and a label for each of the home, notice and my tabs. A
 * constructor fills every field once, and unbind may then run only once, because a second call
 * throws.
 */
package com.raldera.okhelp.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.raldera.okhelp.R;

public class MainActivity_ViewBinding implements Unbinder {
    private MainActivity target;

    /**
     * Uses the window's decor view as the root, so the activity's content view must already be set
     * or every lookup fails.
     */
    public MainActivity_ViewBinding(MainActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public MainActivity_ViewBinding(MainActivity target, View source) {
        this.target = target;

        // Each lookup throws IllegalStateException naming the quoted field if the id is missing or
        // the view has another type, so a layout that drops one of these ids fails here.
        target.rl_tab_home = Utils.findRequiredViewAsType(source, R.id.rl_tab_home, "field 'rl_tab_home'", RelativeLayout.class);
        target.iv_tab_home = Utils.findRequiredViewAsType(source, R.id.iv_tab_home, "field 'iv_tab_home'", ImageView.class);
        target.tv_tab_home = Utils.findRequiredViewAsType(source, R.id.tv_tab_home, "field 'tv_tab_home'", TextView.class);
        target.rl_tab_notice = Utils.findRequiredViewAsType(source, R.id.rl_tab_notice, "field 'rl_tab_notice'", RelativeLayout.class);
        target.iv_tab_notice = Utils.findRequiredViewAsType(source, R.id.iv_tab_notice, "field 'iv_tab_notice'", ImageView.class);
        target.tv_tab_notice = Utils.findRequiredViewAsType(source, R.id.tv_tab_notice, "field 'tv_tab_notice'", TextView.class);
        target.rl_tab_my = Utils.findRequiredViewAsType(source, R.id.rl_tab_my, "field 'rl_tab_my'", RelativeLayout.class);
        target.iv_tab_my = Utils.findRequiredViewAsType(source, R.id.iv_tab_my, "field 'iv_tab_my'", ImageView.class);
        target.tv_tab_my = Utils.findRequiredViewAsType(source, R.id.tv_tab_my, "field 'tv_tab_my'", TextView.class);
    }

    @Override
    public void unbind() {
        MainActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rl_tab_home = null;
        target.iv_tab_home = null;
        target.tv_tab_home = null;
        target.rl_tab_notice = null;
        target.iv_tab_notice = null;
        target.tv_tab_notice = null;
        target.rl_tab_my = null;
        target.iv_tab_my = null;
        target.tv_tab_my = null;
    }
}
