/*
 * Issues a GET with no request body; the subclass passes a complete URL, the class to parse into
 * and a listener.
 */
package com.lorraro.program.http;

/**
 * GET 请求，参数已在 url 中
 */
public abstract class GetRequest<T> extends BaseRequest<T> {

    public GetRequest(String url, Class<T> clazz, OnResponseListener<T> listener) {
        super(url, clazz, listener);
    }

    @Override
    protected String getMethod() {
        return "GET";
    }

    @Override
    protected byte[] getBody() {
        // null tells BaseRequest to skip both the output stream and the Content-Type header.
        return null;
    }
}
