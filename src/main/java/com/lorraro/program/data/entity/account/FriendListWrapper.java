/*
 * One page of friends as a count plus a list of LineMemberInfo, filled through the setters when
 * the reply is parsed.
 */
package com.lorraro.program.data.entity.account;

import com.lorraro.program.data.entity.line.LineMemberInfo;

import java.util.List;

/**
 * 好友分页列表, count 为本页条数
 */
public class FriendListWrapper {

    private int count;
    /**
     * This stays null when the reply carries no list field.
     */
    private List<LineMemberInfo> list;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<LineMemberInfo> getList() {
        return list;
    }

    public void setList(List<LineMemberInfo> list) {
        this.list = list;
    }
}
