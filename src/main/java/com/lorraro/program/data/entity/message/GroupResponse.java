/*
 * Adds a GroupInfo payload to the common BaseHttpResponse fields; data stays null when it is not
 * set.
 */
package com.lorraro.program.data.entity.message;

import com.lorraro.program.data.entity.BaseHttpResponse;

public class GroupResponse extends BaseHttpResponse {

    private GroupInfo data;

    public GroupInfo getData() {
        return data;
    }

    public void setData(GroupInfo data) {
        this.data = data;
    }
}
