/*
 * Wraps a TravelsInfo payload in the base HTTP response and reports success only when the base
 * check passes and the payload is not null.
 */
package com.lorraro.program.data.entity.line;

import com.lorraro.program.data.entity.BaseHttpResponse;

public class TravelsResponse extends BaseHttpResponse {
    private TravelsInfo data;

    public TravelsInfo getData() {
        return data;
    }

    public void setData(TravelsInfo data) {
        this.data = data;
    }

    @Override
    public boolean isSuccessfull() {
        return super.isSuccessfull()&&data!=null;
    }
}
