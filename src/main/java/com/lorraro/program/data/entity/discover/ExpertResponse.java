/*
 * Response envelope carrying a list of ExpertInfo; it does not override the success check, so a
 * null list is not rejected here.
 */
package com.lorraro.program.data.entity.discover;

import com.lorraro.program.data.entity.BaseHttpResponse;

import java.util.List;

/**
 * 描述：旅行专家列表
 * －－－－－－－－－－－－－
 */
public class ExpertResponse extends BaseHttpResponse {

    private List<ExpertInfo> data;

    public List<ExpertInfo> getData() {
        return data;
    }

    public void setData(List<ExpertInfo> data) {
        this.data = data;
    }
}
