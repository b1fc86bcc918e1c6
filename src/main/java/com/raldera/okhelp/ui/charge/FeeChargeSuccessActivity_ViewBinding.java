/*
 * Binds the success screen's finish button from a root view into its field and nulls it on unbind;
 * a second unbind throws.
 */
package com.raldera.okhelp.ui.charge;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.raldera.okhelp.R;

public class FeeChargeSuccessActivity_ViewBinding implements Unbinder {
    private FeeChargeSuccessActivity target;

    public FeeChargeSuccessActivity_ViewBinding(FeeChargeSuccessActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public FeeChargeSuccessActivity_ViewBinding(FeeChargeSuccessActivity target, View source) {
        this.target = target;

        target.tv_finish = Utils.findRequiredViewAsType(source, R.id.tv_finish, "field 'tv_finish'", TextView.class);
    }

    @Override
    public void unbind() {
        FeeChargeSuccessActivity target = this.target;
        // The target is cleared before the field, so a repeated call fails at the check above
        // instead of touching a released activity.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tv_finish = null;
    }
}
