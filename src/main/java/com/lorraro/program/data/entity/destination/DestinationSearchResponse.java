/*
 * A search reply whose data is a plain list of DestinationInfo; it keeps the base isSuccessfull,
 * so data may be null even when the call succeeds.
 */
package com.lorraro.program.data.entity.destination;

import com.lorraro.program.data.entity.BaseHttpResponse;

import java.util.List;

public class DestinationSearchResponse extends BaseHttpResponse {
    private List<DestinationInfo> data;

    public List<DestinationInfo> getData() {
        return data;
    }

    public void setData(List<DestinationInfo> data) {
        this.data = data;
    }
}
