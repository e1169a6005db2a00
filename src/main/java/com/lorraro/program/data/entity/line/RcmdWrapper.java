/*
 * Page of RcmdInfo items; the int count and the list are stored separately, and neither is kept in
 * line with the other.
 */
package com.lorraro.program.data.entity.line;

import java.util.List;

/**
 * 描述：推荐分页列表
 * count 为本页条数
 */
public class RcmdWrapper {

    private int count;
    private List<RcmdInfo> list;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<RcmdInfo> getList() {
        return list;
    }

    public void setList(List<RcmdInfo> list) {
        this.list = list;
    }
}
