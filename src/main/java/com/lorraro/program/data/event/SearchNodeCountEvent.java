/*
 * Event reporting an inner count, an outer count and a first-load flag; all three are fixed at
 * construction.
 */
package com.lorraro.program.data.event;

/**
 * 统计数量
 */
public class SearchNodeCountEvent
{

    /**
     * 景点数
     */
    private int innerCount;
    /**
     * 外景点数
     */
    private int outCount;

    /**
     * 是否是首次加载
     */
    private boolean firstLoad;

    public SearchNodeCountEvent(int innerCount, int outCount, boolean firstLoad)
    {
        this.innerCount = innerCount;
        this.outCount = outCount;
        this.firstLoad = firstLoad;
    }

    public int getInnerCount()
    {
        return innerCount;
    }

    public int getOutCount()
    {
        return outCount;
    }

    public boolean isFirstLoad()
    {
        return firstLoad;
    }

    @Override
    public String toString()
    {
        // Debug text, e.g. counts 5 and 2 on first load give SearchNodeCountEvent{innerCount=5,
        // outCount=2, firstLoad=true}.
        return "SearchNodeCountEvent{" +
                "innerCount=" + innerCount +
                ", outCount=" + outCount +
                ", firstLoad=" + firstLoad +
                '}';
    }
}
