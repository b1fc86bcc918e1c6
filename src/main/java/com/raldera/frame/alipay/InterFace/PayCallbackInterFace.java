/*
 * Base callback for a payment result: success shows a recharge-success toast unless overridden,
 * and every subclass must supply fail.
 */
package com.raldera.frame.alipay.InterFace;

import com.raldera.frame.common.UIUtils;
import com.raldera.okhelp.R;

/**
 * Outcome of a payment.
 */
public abstract class PayCallbackInterFace {

    public void success() {
        UIUtils.toastById(R.string.recharge_success);
    }

    public abstract void fail();
}
