/*
 * Assigns MyFragment's sixteen view fields from an inflated layout and clears them on unbind. The
 * constructor resolves each id against source; statusBarView is taken as a plain View and the rest
 * are cast to their field types, with Utils throwing if an id is absent or a type differs. unbind
 * clears its reference to the fragment before nulling each field, so calling it a second time
 * throws IllegalStateException instead of running again. The field set here must match the
 * fragment's @BindView fields, since each line writes one of them directly.
 */
package com.raldera.okhelp.ui.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.raldera.okhelp.R;

public class MyFragment_ViewBinding implements Unbinder {
  private MyFragment target;

  @UiThread
  public MyFragment_ViewBinding(MyFragment target, View source) {
    // Kept until unbind so the same fragment's fields can be cleared later.
    this.target = target;

    // Field assignment order does not matter; each lookup is independent and all must succeed for
    // binding to finish.
    target.statusBarView = Utils.findRequiredView(source, R.id.statusBarView, "field 'statusBarView'");
    target.rl_head = Utils.findRequiredViewAsType(source, R.id.rl_head, "field 'rl_head'", RelativeLayout.class);
    target.tv_charge = Utils.findRequiredViewAsType(source, R.id.tv_charge, "field 'tv_charge'", TextView.class);
    target.ll_about = Utils.findRequiredViewAsType(source, R.id.ll_about, "field 'll_about'", LinearLayout.class);
    target.ll_user_privacy = Utils.findRequiredViewAsType(source, R.id.ll_user_privacy, "field 'll_user_privacy'", LinearLayout.class);
    target.iv_head = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'iv_head'", ImageView.class);
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    target.tv_balance = Utils.findRequiredViewAsType(source, R.id.tv_balance, "field 'tv_balance'", TextView.class);
    target.tv_language_thai = Utils.findRequiredViewAsType(source, R.id.tv_language_thai, "field 'tv_language_thai'", TextView.class);
    target.tv_language_english = Utils.findRequiredViewAsType(source, R.id.tv_language_english, "field 'tv_language_english'", TextView.class);
    target.tv_language_chine = Utils.findRequiredViewAsType(source, R.id.tv_language_chine, "field 'tv_language_chine'", TextView.class);
    target.ll_contact = Utils.findRequiredViewAsType(source, R.id.ll_contact, "field 'll_contact'", LinearLayout.class);
    target.ll_setting = Utils.findRequiredViewAsType(source, R.id.ll_setting, "field 'll_setting'", LinearLayout.class);
    target.ll_recharge = Utils.findRequiredViewAsType(source, R.id.ll_recharge, "field 'll_recharge'", LinearLayout.class);
    target.ll_expense_explain = Utils.findRequiredViewAsType(source, R.id.ll_expense_explain, "field 'll_expense_explain'", LinearLayout.class);
    target.ll_complaint = Utils.findRequiredViewAsType(source, R.id.ll_complaint, "field 'll_complaint'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyFragment target = this.target;
    // A null target means this binding was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields releases the fragment's references to the views once they are destroyed.
    target.statusBarView = null;
    target.rl_head = null;
    target.tv_charge = null;
    target.ll_about = null;
    target.ll_user_privacy = null;
    target.iv_head = null;
    target.tv_name = null;
    target.tv_balance = null;
    target.tv_language_thai = null;
    target.tv_language_english = null;
    target.tv_language_chine = null;
    target.ll_contact = null;
    target.ll_setting = null;
    target.ll_recharge = null;
    target.ll_expense_explain = null;
    target.ll_complaint = null;
  }
}
