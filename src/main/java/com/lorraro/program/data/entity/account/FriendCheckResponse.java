/*
 * A friendship check reply whose data is a primitive boolean, so it stays false when the reply
 * omits the field.
 */
package com.lorraro.program.data.entity.account;

import com.lorraro.program.data.entity.BaseHttpResponse;

/**
 * 是否是好友，data 为 true 表示已是好友
 */
public class FriendCheckResponse extends BaseHttpResponse {

    private boolean data;

    public boolean isData() {
        return data;
    }

    public void setData(boolean data) {
        this.data = data;
    }
}
