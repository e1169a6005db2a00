/*
 * Groups a recommended itinerary summary, a remark and the recommended points as LineDetailNode
 * entries. It is a plain holder filled and read through its accessors, and unlike the neighbouring
 * models it does not implement Parcelable.
 */
package com.lorraro.program.data.entity.line;

import java.util.List;

public class RcmdInfo {
    private LineListInfo rcmdLine;
    private String remark;
    private List<LineDetailNode> rcmdPoiList;

    public LineListInfo getRcmdLine() {
        return rcmdLine;
    }

    public void setRcmdLine(LineListInfo rcmdLine) {
        this.rcmdLine = rcmdLine;
    }

    public List<LineDetailNode> getRcmdPoiList() {
        return rcmdPoiList;
    }

    public void setRcmdPoiList(List<LineDetailNode> rcmdPoiList) {
        this.rcmdPoiList = rcmdPoiList;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
