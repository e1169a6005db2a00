/*
 * One page of BestTravelsInfo with a separate count; count is set on its own and is never derived
 * from or checked against list.size().
 */
package com.lorraro.program.data.entity.discover;

import java.util.List;

/**
 * 描述：精选游记分页列表
 * count 为本页条数
 */
public class BestTravelsWrapper {

    private int count;
    private List<BestTravelsInfo> list;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<BestTravelsInfo> getList() {
        return list;
    }

    public void setList(List<BestTravelsInfo> list) {
        this.list = list;
    }
}
