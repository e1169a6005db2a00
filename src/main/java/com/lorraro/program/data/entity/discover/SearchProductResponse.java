/*
 * Response envelope for a product-line search; it counts as successful only when the base check
 * passes and its SearchProductWrapper payload is non-null.
 */
package com.lorraro.program.data.entity.discover;

import com.lorraro.program.data.entity.BaseHttpResponse;

/**
 * 描述：搜索产品线
 * －－－－－－－－－－－－－
 */
public class SearchProductResponse extends BaseHttpResponse {

    private SearchProductWrapper data;

    public SearchProductWrapper getData() {
        return data;
    }

    public void setData(SearchProductWrapper data) {
        this.data = data;
    }

    @Override
    public boolean isSuccessfull() {
        return super.isSuccessfull() && data != null;
    }
}
