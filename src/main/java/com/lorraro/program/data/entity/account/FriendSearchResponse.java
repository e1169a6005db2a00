/*
 * A search reply whose data is the list of matching UserInfo records; it stays null when the reply
 * has no data.
 */
package com.lorraro.program.data.entity.account;

import com.lorraro.program.data.db.UserInfo;
import com.lorraro.program.data.entity.BaseHttpResponse;

import java.util.List;

/**
 * 按昵称搜索用户
 */
public class FriendSearchResponse extends BaseHttpResponse {

    private List<UserInfo> data;

    public List<UserInfo> getData() {
        return data;
    }

    public void setData(List<UserInfo> data) {
        this.data = data;
    }
}
