/*
 * Extends BaseHttpResponse, so the body's code field, including the 401 check in BaseRequest,
 * applies alongside this string payload.
 */
package com.lorraro.program.data.entity.order;

import com.lorraro.program.data.entity.BaseHttpResponse;

/**
 * data 为签好名的支付宝订单串
 */
public class AlipayResponse extends BaseHttpResponse {
    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
