/*
 * A reply whose data is a raw list of LineDetailNode; no non-null check is added, so a successful
 * result may still carry null data.
 */
package com.lorraro.program.data.entity.destination;

import com.lorraro.program.data.entity.BaseHttpResponse;
import com.lorraro.program.data.entity.line.LineDetailNode;

import java.util.List;

public class DestinationTravelsNodeResponse extends BaseHttpResponse {
    private List<LineDetailNode> data;

    public List<LineDetailNode> getData() {
        return data;
    }

    public void setData(List<LineDetailNode> data) {
        this.data = data;
    }
}
