/*
 * Stand-in for the Alipay SDK payment call (com.alipay.sdk.app.PayTask), which is not served here.
 * Billing: no payment service is reached from here, so every order answers unpaid
 * (resultStatus "4000", never "9000").
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private final Activity mActivity;

    public PayTask(Activity activity) {
        mActivity = activity;
    }

    /**
     * Runs on the caller's worker thread and returns at once: the order stays unpaid.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "4000");
        result.put("result", "");
        result.put("memo", "支付服务不可用，订单未支付");
        return result;
    }
}
