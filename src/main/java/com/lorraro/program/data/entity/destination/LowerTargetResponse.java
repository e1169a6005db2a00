/*
 * A reply that carries a list of LowerTargetInfo in data and uses the base success check
 * unchanged.
 */
package com.lorraro.program.data.entity.destination;

import com.lorraro.program.data.entity.BaseHttpResponse;

import java.util.List;

public class LowerTargetResponse extends BaseHttpResponse {
    private List<LowerTargetInfo> data;

    public List<LowerTargetInfo> getData() {
        return data;
    }

    public void setData(List<LowerTargetInfo> data) {
        this.data = data;
    }
}
