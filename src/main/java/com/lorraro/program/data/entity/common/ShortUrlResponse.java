/*
 * Adds a single string data field to BaseHttpResponse and leaves all inherited behaviour as it is.
 */
package com.lorraro.program.data.entity.common;

import com.lorraro.program.data.entity.BaseHttpResponse;

/**
 * 长链生成短链，data 为短链地址
 */
public class ShortUrlResponse extends BaseHttpResponse {

    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
