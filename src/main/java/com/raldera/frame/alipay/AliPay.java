package com.raldera.frame.alipay;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.raldera.frame.common.UIUtils;
import com.raldera.okhelp.PhoneApplication;
import com.raldera.okhelp.R;

import java.util.Map;

/**
 * Hands an order to the Alipay SDK and reports its answer to PhoneApplication.payCallbackInterFace:
 * resultStatus 9000 is paid, anything else is not.
 */
public class AliPay {
    private final Activity activity;

    public AliPay(Activity activity) {
        this.activity = activity;
    }

    public void pay(final String orderStr) {
        new Thread(() -> {
            Map<String, String> result = new PayTask(activity).payV2(orderStr, true);
            PhoneApplication.getInstance().runOnUiThread(() -> {
                if ("9000".equals(result.get("resultStatus"))) {
                    PhoneApplication.payCallbackInterFace.success();
                } else {
                    UIUtils.toastById(R.string.pay_fail);
                    PhoneApplication.payCallbackInterFace.fail();
                }
            });
        }).start();
    }
}
