/*
 * A reply whose data is a DestinationNodeWrapper holding LineDetailNode lists.
 */
package com.lorraro.program.data.entity.destination;

import com.lorraro.program.data.entity.BaseHttpResponse;

/**
 * 动态列表返回
 */

public class DestinationNodeResponse extends BaseHttpResponse {
    private DestinationNodeWrapper data;

    public DestinationNodeWrapper getData() {
        return data;
    }

    public void setData(DestinationNodeWrapper data) {
        this.data = data;
    }

    /**
     * Reports failure when data is null, even if the base check passes.
     */
    @Override
    public boolean isSuccessfull() {
        return super.isSuccessfull() && data != null;
    }
}
