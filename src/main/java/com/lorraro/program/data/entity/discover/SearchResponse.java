/*
 * Response envelope for the global search, wrapping a SearchInfo payload and requiring that
 * payload to be non-null in addition to the base success check.
 */
package com.lorraro.program.data.entity.discover;

import com.lorraro.program.data.entity.BaseHttpResponse;

/**
 * 描述：全局搜索
 * －－－－－－－－－－－－－
 */
public class SearchResponse extends BaseHttpResponse {

    private SearchInfo data;

    public SearchInfo getData() {
        return data;
    }

    public void setData(SearchInfo data) {
        this.data = data;
    }

    @Override
    public boolean isSuccessfull() {
        return super.isSuccessfull() && data != null;
    }
}
