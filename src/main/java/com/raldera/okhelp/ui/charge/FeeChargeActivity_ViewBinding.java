/*
 * Binds the recharge screen's amount list, amount field and confirm button from a root view into
 * the activity's fields. unbind nulls them again, and a second call throws.
 */
package com.raldera.okhelp.ui.charge;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.raldera.okhelp.R;

public class FeeChargeActivity_ViewBinding implements Unbinder {
    private FeeChargeActivity target;

    public FeeChargeActivity_ViewBinding(FeeChargeActivity target) {
        // Defaults the root to the window's decor view, so the content view must already be set.
        this(target, target.getWindow().getDecorView());
    }

    public FeeChargeActivity_ViewBinding(FeeChargeActivity target, View source) {
        this.target = target;

        // Throws IllegalStateException naming the field if the id is absent or belongs to another
        // view type.
        target.rv_list = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'rv_list'", RecyclerView.class);
        target.et_balance = Utils.findRequiredViewAsType(source, R.id.et_balance, "field 'et_balance'", EditText.class);
        target.tv_confirm = Utils.findRequiredViewAsType(source, R.id.tv_confirm, "field 'tv_confirm'", TextView.class);
    }

    @Override
    public void unbind() {
        FeeChargeActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rv_list = null;
        target.et_balance = null;
        target.tv_confirm = null;
    }
}
