/*
 * Fills HomeFragment's view fields from an inflated layout and clears them again, one instance per
 * bound fragment. The constructor looks up each id in source and assigns the matching field, and
 * Utils throws if a view is absent or of the wrong type. unbind nulls the same eight fields and
 * drops the target, so a second unbind throws IllegalStateException.
 */
package com.raldera.okhelp.ui.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.raldera.frame.view.smartrefresh.PreRefreshLayout;
import com.raldera.okhelp.R;

public class HomeFragment_ViewBinding implements Unbinder {
  private HomeFragment target;

  @UiThread
  public HomeFragment_ViewBinding(HomeFragment target, View source) {
    this.target = target;

    // statusBarView is fetched as a plain View; every other field is cast to its declared widget
    // type.
    target.statusBarView = Utils.findRequiredView(source, R.id.statusBarView, "field 'statusBarView'");
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", PreRefreshLayout.class);
    target.rv_list = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'rv_list'", RecyclerView.class);
    target.ll_call_translate = Utils.findRequiredViewAsType(source, R.id.ll_call_translate, "field 'll_call_translate'", LinearLayout.class);
    target.tv_language_1 = Utils.findRequiredViewAsType(source, R.id.tv_language_1, "field 'tv_language_1'", TextView.class);
    target.tv_language_2 = Utils.findRequiredViewAsType(source, R.id.tv_language_2, "field 'tv_language_2'", TextView.class);
    target.tv_free_experience = Utils.findRequiredViewAsType(source, R.id.tv_free_experience, "field 'tv_free_experience'", TextView.class);
    target.iv_switch = Utils.findRequiredViewAsType(source, R.id.iv_switch, "field 'iv_switch'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeFragment target = this.target;
    // A null target means unbind already ran for this instance.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.statusBarView = null;
    target.refreshLayout = null;
    target.rv_list = null;
    target.ll_call_translate = null;
    target.tv_language_1 = null;
    target.tv_language_2 = null;
    target.tv_free_experience = null;
    target.iv_switch = null;
  }
}
