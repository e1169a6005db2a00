/*
 * Holds one page of TraceCountInfo items together with an int count kept beside the list.
 */
package com.lorraro.program.data.entity.trace;

import java.util.List;

public class TraceCountWrapper
{
    /**
     * 本页条数
     */
    private int count;

    /**
     * Stays null until setList is called; nothing here compares its size with count.
     */
    private List<TraceCountInfo> list;

    public int getCount()
    {
        return count;
    }

    public void setCount(int count)
    {
        this.count = count;
    }

    public List<TraceCountInfo> getList()
    {
        return list;
    }

    public void setList(List<TraceCountInfo> list)
    {
        this.list = list;
    }
}
