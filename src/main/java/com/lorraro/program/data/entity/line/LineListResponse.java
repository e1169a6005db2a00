/*
 * Wraps a LineListWrapper payload in the shared response envelope and reports success only when
 * the base check passes and data is non-null.
 */
package com.lorraro.program.data.entity.line;

import com.lorraro.program.data.entity.BaseHttpResponse;

/**
 * 行程列表数据响应模型
 */

public class LineListResponse extends BaseHttpResponse{
    private LineListWrapper data;

    public LineListWrapper getData() {
        return data;
    }

    public void setData(LineListWrapper data) {
        this.data = data;
    }

    @Override
    public boolean isSuccessfull() {
        return super.isSuccessfull() && data != null;
    }
}
