/*
 * Carries a LineGroupInfo payload in the shared response envelope and counts as successful only
 * when the base check passes and data is present.
 */
package com.lorraro.program.data.entity.line;

import com.lorraro.program.data.db.LineGroupInfo;
import com.lorraro.program.data.entity.BaseHttpResponse;

/**
 * 行程群数据详情响应模型
 */

public class LineGroupResponse extends BaseHttpResponse{

    private LineGroupInfo data;

    public LineGroupInfo getData() {
        return data;
    }

    public void setData(LineGroupInfo data) {
        this.data = data;
    }

    @Override
    public boolean isSuccessfull() {
        // Because of the added null check, a body whose base check passes but has no data reports
        // false, so getData() is non-null after a true result.
        return super.isSuccessfull() && data != null;
    }
}
