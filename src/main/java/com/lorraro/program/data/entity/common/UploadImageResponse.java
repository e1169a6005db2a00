/*
 * Adds a string data field to BaseHttpResponse but keeps the inherited success check, so data is
 * not checked for null here.
 */
package com.lorraro.program.data.entity.common;

import com.lorraro.program.data.entity.BaseHttpResponse;

/**
 * 描述：上传图片，data 为图片地址
 * －－－－－－－－－－－－－
 */
public class UploadImageResponse extends BaseHttpResponse {

    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
