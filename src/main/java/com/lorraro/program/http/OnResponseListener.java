/*
 * BaseRequest posts one of these two calls per executed request through a main-looper Handler, or
 * none when the listener is null.
 */
package com.lorraro.program.http;

/**
 * 请求结果回调，在主线程调用
 */
public interface OnResponseListener<T> {

    void onSuccess(T response);

    void onError(ErrorType errorType, String errorMsg);
}
