/*
 * Holds a list of TraceInfo items with no count field, unlike TraceCountWrapper.
 */
package com.lorraro.program.data.entity.trace;

import java.util.List;

public class TraceListWrapper
{
    private List<TraceInfo> list;

    public List<TraceInfo> getList()
    {
        return list;
    }

    public void setList(List<TraceInfo> list)
    {
        this.list = list;
    }
}
