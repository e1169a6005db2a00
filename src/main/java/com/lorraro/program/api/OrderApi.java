/*
 * Static helpers that start order-related requests: fetching payment data for an order code from
 * either of two payment services, and joining a product. Each builds an anonymous FormRequest for
 * its endpoint and response class and supplies the form through getFormParams. It then calls
 * execute() and returns the request.
 */
package com.lorraro.program.api;

import com.lorraro.program.data.entity.order.AlipayResponse;
import com.lorraro.program.data.entity.order.DiscussGroupResponse;
import com.lorraro.program.data.entity.order.WeChatPayResponse;
import com.lorraro.program.http.BaseRequest;
import com.lorraro.program.http.FormRequest;
import com.lorraro.program.http.OnResponseListener;

import java.util.HashMap;
import java.util.Map;

public class OrderApi {

    /**
     * Sends only the orderCode, and the listener is typed for AlipayResponse.
     */
    public static BaseRequest getAlipayOrder(String orderCode,
                                             OnResponseListener<AlipayResponse> responseListener) {
        BaseRequest request = new FormRequest<AlipayResponse>(ApiConstants.URL_ALIPAY_ORDER,
                AlipayResponse.class, responseListener) {
            @Override
            public Map<String, String> getFormParams() {
                Map<String, String> map = new HashMap<>();
                map.put("orderCode", orderCode);
                return map;
            }
        };
        request.execute();
        return request;
    }

    public static BaseRequest getWeChatOrder(String orderCode,
                                             OnResponseListener<WeChatPayResponse> responseListener) {
        BaseRequest request = new FormRequest<WeChatPayResponse>(ApiConstants.URL_WECHAT_ORDER,
                WeChatPayResponse.class, responseListener) {
            @Override
            public Map<String, String> getFormParams() {
                Map<String, String> map = new HashMap<>();
                map.put("orderCode", orderCode);
                // Besides orderCode, this form always carries source "APP", which the Alipay
                // variant does not send.
                map.put("source", "APP");
                return map;
            }
        };
        request.execute();
        return request;
    }

    /**
     * Posts the productCode and expects a DiscussGroupResponse in reply.
     */
    public static BaseRequest joinProduct(final String productCode,
                                          OnResponseListener<DiscussGroupResponse> responseListener) {
        BaseRequest request = new FormRequest<DiscussGroupResponse>(ApiConstants.URL_JOIN_PRODUCT,
                DiscussGroupResponse.class, responseListener) {
            @Override
            public Map<String, String> getFormParams() {
                Map<String, String> map = new HashMap<>();
                map.put("productCode", productCode);
                return map;
            }
        };
        request.execute();
        return request;
    }
}
