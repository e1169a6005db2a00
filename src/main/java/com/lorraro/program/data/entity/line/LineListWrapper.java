/*
 * Page of LineListInfo rows with an independent count; count is not checked against list.size(),
 * and list may be null while count is 0.
 */
package com.lorraro.program.data.entity.line;

import java.util.List;

/**
 * 描述：行程分页列表
 * count 为本页条数
 */
public class LineListWrapper {

    private int count;
    private List<LineListInfo> list;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<LineListInfo> getList() {
        return list;
    }

    public void setList(List<LineListInfo> list) {
        this.list = list;
    }
}
