/*
 * The payload of a contacts-matching reply, which splits matched people into three LineMemberInfo
 * lists; ContactsMatchResponse.getData returns it.
 */
package com.lorraro.program.data.entity.account;

import com.lorraro.program.data.entity.line.LineMemberInfo;

import java.util.List;

/**
 * 通讯录匹配返回数据
 */

public class ContactsMatchInfo {
    /**
     * Any of the three lists can be null when the reply omits it, because ContactsMatchResponse
     * only checks that this holder is non-null, not its lists.
     */
    private List<LineMemberInfo> friendList;
    private List<LineMemberInfo> memberList;
    private List<LineMemberInfo> outsiderList;

    public List<LineMemberInfo> getFriendList() {
        return friendList;
    }

    public void setFriendList(List<LineMemberInfo> friendList) {
        this.friendList = friendList;
    }

    public List<LineMemberInfo> getMemberList() {
        return memberList;
    }

    public void setMemberList(List<LineMemberInfo> memberList) {
        this.memberList = memberList;
    }

    public List<LineMemberInfo> getOutsiderList() {
        return outsiderList;
    }

    public void setOutsiderList(List<LineMemberInfo> outsiderList) {
        this.outsiderList = outsiderList;
    }
}
