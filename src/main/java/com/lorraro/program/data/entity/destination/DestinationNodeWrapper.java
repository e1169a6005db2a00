/*
 * A holder for LineDetailNode results: one general list with its own count, plus separate domestic
 * and outbound lists as the field notes mark them.
 */
package com.lorraro.program.data.entity.destination;

import com.lorraro.program.data.entity.line.LineDetailNode;

import java.util.List;

public class DestinationNodeWrapper {
    /**
     * The count is stored apart from the list and is not derived from it, so it may differ from
     * list.size(); any of the three lists may be null.
     */
    private int count;
    private List<LineDetailNode> list;

    private List<LineDetailNode> innerList; //国内线路
    private List<LineDetailNode> outList; //出境线路


    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<LineDetailNode> getList() {
        return list;
    }

    public void setList(List<LineDetailNode> list) {
        this.list = list;
    }

    public List<LineDetailNode> getInnerList() {
        return innerList;
    }

    public void setInnerList(List<LineDetailNode> innerList) {
        this.innerList = innerList;
    }

    public List<LineDetailNode> getOutList() {
        return outList;
    }

    public void setOutList(List<LineDetailNode> outList) {
        this.outList = outList;
    }
}
