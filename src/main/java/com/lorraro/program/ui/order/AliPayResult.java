/*
 * Copies the resultStatus and result entries out of the map the payment call returns.
 */
package com.lorraro.program.ui.order;

import java.util.Map;

/**
 * 支付宝 PayTask.payV2 的同步返回结果
 */
public class AliPayResult {
    private String resultStatus;
    private String result;

    public AliPayResult(Map<String, String> rawResult) {
        // A null map leaves both fields null, and a missing key does the same for its field.
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
