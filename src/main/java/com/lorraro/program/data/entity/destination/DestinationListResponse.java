/*
 * The destination-list reply, which carries a DestinationListWrapper in data.
 */
package com.lorraro.program.data.entity.destination;

import com.lorraro.program.data.entity.BaseHttpResponse;

public class DestinationListResponse extends BaseHttpResponse {
    private DestinationListWrapper data;

    public DestinationListWrapper getData() {
        return data;
    }

    public void setData(DestinationListWrapper data) {
        this.data = data;
    }

    /**
     * True only when the base check passes and data is non-null.
     */
    @Override
    public boolean isSuccessfull() {
        return super.isSuccessfull() && data != null;
    }
}
