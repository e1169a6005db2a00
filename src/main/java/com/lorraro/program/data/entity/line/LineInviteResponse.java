/*
 * Holds a LineInviteInfo payload in the shared response envelope; isSuccessfull also requires data
 * to be non-null, so a true result means getData() returns an object.
 */
package com.lorraro.program.data.entity.line;

import com.lorraro.program.data.entity.BaseHttpResponse;

/**
 * 行程邀请响应模型
 */

public class LineInviteResponse extends BaseHttpResponse{

    private LineInviteInfo data;

    public LineInviteInfo getData() {
        return data;
    }

    public void setData(LineInviteInfo data) {
        this.data = data;
    }

    @Override
    public boolean isSuccessfull() {
        return super.isSuccessfull() && data != null;
    }
}
