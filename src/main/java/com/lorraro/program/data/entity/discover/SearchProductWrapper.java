/*
 * Pages SearchProductInfo results; count and list are set independently, and an unset count reads
 * 0 even when the list has entries.
 */
package com.lorraro.program.data.entity.discover;

import java.util.List;

/**
 * 描述：产品搜索分页列表
 * count 为本页条数
 */
public class SearchProductWrapper {

    private int count;
    private List<SearchProductInfo> list;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<SearchProductInfo> getList() {
        return list;
    }

    public void setList(List<SearchProductInfo> list) {
        this.list = list;
    }
}
