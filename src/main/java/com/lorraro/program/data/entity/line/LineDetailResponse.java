/*
 * Carries a LineDetailInfo payload inside the shared BaseHttpResponse envelope and keeps the
 * inherited isSuccessfull, so a success result alone does not show that data was filled.
 */
package com.lorraro.program.data.entity.line;

import com.lorraro.program.data.entity.BaseHttpResponse;

/**
 * 行程详情响应数据模型
 */

public class LineDetailResponse extends BaseHttpResponse{
    private LineDetailInfo data;

    public LineDetailInfo getData() {
        return data;
    }

    public void setData(LineDetailInfo data) {
        this.data = data;
    }
}
