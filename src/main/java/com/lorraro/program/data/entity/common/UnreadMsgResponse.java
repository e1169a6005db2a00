/*
 * The unread-count reply, which carries an UnreadMsgInfo in data.
 */
package com.lorraro.program.data.entity.common;

import com.lorraro.program.data.entity.BaseHttpResponse;

public class UnreadMsgResponse extends BaseHttpResponse {
    private UnreadMsgInfo data;

    public UnreadMsgInfo getData() {
        return data;
    }

    public void setData(UnreadMsgInfo data) {
        this.data = data;
    }


    /**
     * Adds a non-null check on data, so callers can read the counters safely after a true result.
     */
    @Override
    public boolean isSuccessfull() {
        return super.isSuccessfull() && data != null;
    }
}
