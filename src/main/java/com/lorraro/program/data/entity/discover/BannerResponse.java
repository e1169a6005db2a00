/*
 * Adds a list of BannerInfo as data to BaseHttpResponse; the success check here does not look at
 * the list, so it may be null or empty.
 */
package com.lorraro.program.data.entity.discover;

import com.lorraro.program.data.entity.BaseHttpResponse;

import java.util.List;

/**
 * 描述：banner列表
 */
public class BannerResponse extends BaseHttpResponse {

    private List<BannerInfo> data;

    public List<BannerInfo> getData() {
        return data;
    }

    public void setData(List<BannerInfo> data) {
        this.data = data;
    }
}
