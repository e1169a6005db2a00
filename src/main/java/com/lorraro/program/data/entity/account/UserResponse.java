/*
 * The reply to login and profile calls, carrying one UserInfo as data.
 */
package com.lorraro.program.data.entity.account;

import com.lorraro.program.data.db.UserInfo;
import com.lorraro.program.data.entity.BaseHttpResponse;

/**
 * 登录、用户信息接口的返回
 */
public class UserResponse extends BaseHttpResponse {

    private UserInfo data;

    public UserInfo getData() {
        return data;
    }

    public void setData(UserInfo data) {
        this.data = data;
    }

    @Override
    public boolean isSuccessfull() {
        // Success needs both code 0 and a user, so code 0 without data counts as failure.
        return super.isSuccessfull() && data != null;
    }
}
