/*
 * Wraps a list of LineDetailTarget entries in the shared response envelope and keeps the inherited
 * success check, without testing data for null.
 */
package com.lorraro.program.data.entity.line;

import com.lorraro.program.data.entity.BaseHttpResponse;

import java.util.List;

public class LineTargetListResponse extends BaseHttpResponse{
    private List<LineDetailTarget> data;

    public List<LineDetailTarget> getData() {
        return data;
    }

    public void setData(List<LineDetailTarget> data) {
        this.data = data;
    }
}
