/*
 * Stand-in for the Alipay payment SDK (billing, not rebuilt; see README, "Stand-ins"). It pays
 * nothing: every order is answered unpaid (resultStatus 4000). Only a test may change the answer.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    static String resultStatus = "4000";

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", resultStatus);
        result.put("result", orderInfo);
        result.put("memo", "");
        return result;
    }
}
