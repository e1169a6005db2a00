/*
 * Wraps one page of MsgInfo entries; count is a separate int, and nothing here checks it against
 * the list's size.
 */
package com.lorraro.program.data.entity.message;

import java.util.List;

/**
 * 分页的消息列表，count 为本页条数
 */
public class MsgWrapper {

    private int count;
    private List<MsgInfo> list;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<MsgInfo> getList() {
        return list;
    }

    public void setList(List<MsgInfo> list) {
        this.list = list;
    }
}
