/*
 * Response envelope for a single line bill's detail; it is successful only when the base check
 * passes and the LineAccountInfo payload is non-null.
 */
package com.lorraro.program.data.entity.line;

import com.lorraro.program.data.entity.BaseHttpResponse;

/**
 * 描述：获取线路账单详情
 * －－－－－－－－－－－－－
 */
public class LineAccountDetailResponse extends BaseHttpResponse {

    private LineAccountInfo data;

    public LineAccountInfo getData() {
        return data;
    }

    public void setData(LineAccountInfo data) {
        this.data = data;
    }

    @Override
    public boolean isSuccessfull() {
        return super.isSuccessfull() && data != null;
    }
}
