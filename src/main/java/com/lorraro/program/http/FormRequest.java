/*
 * Sends a POST whose body is the subclass's parameters, encoded as an
 * application/x-www-form-urlencoded string in UTF-8. BaseRequest calls getBody inside request on
 * the worker thread, so an overriding getFormParams runs there too.
 */
package com.lorraro.program.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * POST 表单请求。表单在发送时才由 getFormParams() 取得；值为 null 的字段不发送。
 */
public abstract class FormRequest<T> extends BaseRequest<T> {

    public FormRequest(String url, Class<T> clazz, OnResponseListener<T> listener) {
        super(url, clazz, listener);
    }

    /**
     * 表单参数，默认没有
     */
    public Map<String, String> getFormParams() {
        // A fresh empty map, which encodes to a zero-length body.
        return new HashMap<>();
    }

    @Override
    protected String getMethod() {
        return "POST";
    }

    @Override
    protected byte[] getBody() {
        Map<String, String> params = getFormParams();
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            try {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    // Skipped entries leave no stray separator, since the '&' below is only added
                    // once a pair has been written.
                    if (entry.getKey() == null || entry.getValue() == null) {
                        continue;
                    }
                    if (sb.length() > 0) {
                        sb.append('&');
                    }
                    // Key and value are both URL-encoded, for example name "a b&c" becomes
                    // name=a+b%26c; pairs follow the map's iteration order.
                    sb.append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                            .append('=')
                            .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                }
                return sb.toString().getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                // UTF-8 is always present on the Java platform; if this were ever thrown,
                // BaseRequest's general catch would report it as NETWORK.
                throw new IllegalStateException(e);
            }
        }
        // Reached only when getFormParams returns null; the result is still non-null, so
        // BaseRequest sends an empty POST body.
        return new byte[0];
    }
}
