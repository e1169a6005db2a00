/*
 * Wraps four common server calls. Each static method builds a GET or form request against an
 * ApiConstants URL, starts it with execute() and returns the started request, while the parsed
 * response goes to the caller's listener. Form fields come from an anonymous subclass that
 * overrides getFormParams and reads the captured final arguments.
 */
package com.lorraro.program.api;

import com.lorraro.program.data.entity.BaseHttpResponse;
import com.lorraro.program.data.entity.common.ShortUrlResponse;
import com.lorraro.program.data.entity.common.UnreadMsgResponse;
import com.lorraro.program.data.entity.common.VersionResponse;
import com.lorraro.program.http.BaseRequest;
import com.lorraro.program.http.FormRequest;
import com.lorraro.program.http.GetRequest;
import com.lorraro.program.http.OnResponseListener;

import java.util.HashMap;
import java.util.Map;

/**
 * 通用api
 */
public class CommonApi {

    /**
     * 获取未读消息数
     */
    public static BaseRequest getUnreadMsgCount(final String kind, OnResponseListener<UnreadMsgResponse> listener) {
        // The kind argument becomes the only form field; markReadMsg sends it under the same key.
        BaseRequest request = new FormRequest<UnreadMsgResponse>(ApiConstants.URL_UNREAD_MSG_COUNT,
                UnreadMsgResponse.class, listener) {
            @Override
            public Map<String, String> getFormParams() {
                Map<String, String> params = new HashMap<>();
                params.put("kind", kind);
                return params;
            }
        };
        // execute() runs before the return, so the caller gets back a request that has already
        // been started.
        request.execute();
        return request;
    }

    /**
     * item点击后已读
     */
    public static BaseRequest markReadMsg(final String kind, OnResponseListener<BaseHttpResponse> listener) {
        BaseRequest request = new FormRequest<BaseHttpResponse>(ApiConstants.URL_MARK_READ_MSG,
                BaseHttpResponse.class, listener) {
            @Override
            public Map<String, String> getFormParams() {
                Map<String, String> params = new HashMap<>();
                params.put("kind", kind);
                return params;
            }
        };
        request.execute();
        return request;
    }

    /**
     * 长链生成短链
     */
    public static BaseRequest getShortUrl(String reqUrl, OnResponseListener<ShortUrlResponse> listener) {
        // reqUrl must be non-null, since String.replace throws NullPointerException on a null
        // replacement; it is put into the query string exactly as given.
        BaseRequest request = new GetRequest<ShortUrlResponse>(ApiConstants.URL_TO_SHORT
                .replace("{reqUrl}", reqUrl),
                ShortUrlResponse.class, listener) {
        };
        request.execute();
        return request;
    }

    /**
     * 检测版本
     */
    public static BaseRequest checkVersion(OnResponseListener<VersionResponse> listener) {
        BaseRequest request = new FormRequest<VersionResponse>(ApiConstants.URL_CHECK_VERSION,
                VersionResponse.class, listener) {

            // Delegates to FormRequest's own getFormParams, so no fields are added beyond its
            // default.
            @Override
            public Map<String, String> getFormParams() {
                return super.getFormParams();
            }
        };
        request.execute();
        return request;
    }

}
