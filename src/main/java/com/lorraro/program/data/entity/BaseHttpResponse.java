/*
 * The shared reply envelope with code and message; subclasses add their own typed data field.
 */
package com.lorraro.program.data.entity;

/**
 * 所有接口返回的基类：{"code":0,"message":"...","data":...}
 */
public class BaseHttpResponse {

    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * code 为 0 表示成功
     */
    public boolean isSuccessfull() {
        // Any nonzero code, negative ones included, means failure.
        return code == 0;
    }
}
