/*
 * Plain data holder pairing a line summary with a list of line detail nodes and a remark string;
 * the accessors store and return the references as given, with no checks or copies.
 */
package com.lorraro.program.data.entity.message;

import com.lorraro.program.data.entity.line.LineDetailNode;
import com.lorraro.program.data.entity.line.LineListInfo;

import java.util.List;

public class MsgRcmdInfo {

    private LineListInfo rcmdLine;
    private List<LineDetailNode> rcmdPoiList;
    private String remark;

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
