/*
 * One page of SearchPoiInfo hits plus a count; count is a separate int, never computed from list,
 * so the two can disagree if set inconsistently.
 */
package com.lorraro.program.data.entity.discover;

import java.util.List;

/**
 * 描述：目的地/景点搜索分页列表
 * count 为本页条数
 */
public class SearchPoiWrapper {

    private int count;
    private List<SearchPoiInfo> list;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<SearchPoiInfo> getList() {
        return list;
    }

    public void setList(List<SearchPoiInfo> list) {
        this.list = list;
    }
}
