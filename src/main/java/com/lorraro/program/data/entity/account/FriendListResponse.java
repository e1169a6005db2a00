/*
 * The friend-list reply, which carries a FriendListWrapper and keeps the base isSuccessfull
 * unchanged, so data may be null even when the call succeeds.
 */
package com.lorraro.program.data.entity.account;

import com.lorraro.program.data.entity.BaseHttpResponse;

/**
 * 好友列表返回
 */

public class FriendListResponse extends BaseHttpResponse {
    private FriendListWrapper data;

    public FriendListWrapper getData() {
        return data;
    }

    public void setData(FriendListWrapper data) {
        this.data = data;
    }
}
