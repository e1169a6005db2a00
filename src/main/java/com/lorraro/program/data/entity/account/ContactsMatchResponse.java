/*
 * The contacts-match reply wrapper, which carries a ContactsMatchInfo in data.
 */
package com.lorraro.program.data.entity.account;

import com.lorraro.program.data.entity.BaseHttpResponse;

public class ContactsMatchResponse extends BaseHttpResponse {

    private ContactsMatchInfo data;

    public ContactsMatchInfo getData() {
        return data;
    }

    public void setData(ContactsMatchInfo data) {
        this.data = data;
    }

    /**
     * Success needs the base check to pass and data to be non-null, so a reply with no body counts
     * as failed.
     */
    @Override
    public boolean isSuccessfull() {
        return super.isSuccessfull() && data != null;
    }
}
