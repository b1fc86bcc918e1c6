/*
 * Connects LoginActivity's view fields to the views in its layout. A constructor looks up the ten
 * ids under the given root view and assigns each one, failing if a view is missing or has the
 * wrong type. unbind later sets every one of those fields back to null.
 */
package com.raldera.okhelp.ui.login;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.raldera.okhelp.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  public LoginActivity_ViewBinding(LoginActivity target) {
    // Without an explicit root, the window's decor view is searched, which covers the whole
    // content.
    this(target, target.getWindow().getDecorView());
  }

  public LoginActivity_ViewBinding(LoginActivity target, View source) {
    this.target = target;

    target.tv_agreement = Utils.findRequiredViewAsType(source, R.id.tv_agreement, "field 'tv_agreement'", TextView.class);
    target.et_phone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'et_phone'", EditText.class);
    target.tv_get_code = Utils.findRequiredViewAsType(source, R.id.tv_get_code, "field 'tv_get_code'", TextView.class);
    target.et_code = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'et_code'", EditText.class);
    target.tv_confirm = Utils.findRequiredViewAsType(source, R.id.tv_confirm, "field 'tv_confirm'", TextView.class);
    target.ll_privacy = Utils.findRequiredViewAsType(source, R.id.ll_privacy, "field 'll_privacy'", LinearLayout.class);
    target.iv_privacy = Utils.findRequiredViewAsType(source, R.id.iv_privacy, "field 'iv_privacy'", ImageView.class);
    target.sv_data = Utils.findRequiredViewAsType(source, R.id.sv_data, "field 'sv_data'", NestedScrollView.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", RelativeLayout.class);
    target.tv_language = Utils.findRequiredViewAsType(source, R.id.tv_language, "field 'tv_language'", TextView.class);
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // Clearing target before nulling the fields means a second call finds null and throws, so
    // unbinding happens only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_agreement = null;
    target.et_phone = null;
    target.tv_get_code = null;
    target.et_code = null;
    target.tv_confirm = null;
    target.ll_privacy = null;
    target.iv_privacy = null;
    target.sv_data = null;
    target.container = null;
    target.tv_language = null;
  }
}
