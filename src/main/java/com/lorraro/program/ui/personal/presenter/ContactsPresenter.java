/*
 * Uploads the contacts string through AccountApi.submitContacts and gives the server's match data
 * to a ContactsView. A refused reply shows the server's message, and a failed call shows a generic
 * network error.
 */
package com.lorraro.program.ui.personal.presenter;

import com.lorraro.program.R;
import com.lorraro.program.api.AccountApi;
import com.lorraro.program.data.entity.account.ContactsMatchResponse;
import com.lorraro.program.http.ErrorType;
import com.lorraro.program.http.OnResponseListener;
import com.lorraro.program.ui.personal.view.ContactsView;

public class ContactsPresenter {

    private ContactsView mContactsView;

    public ContactsPresenter(ContactsView contactsView) {
        this.mContactsView = contactsView;
    }

    /**
     * The string is forwarded unchanged, so its format is whatever the caller and AccountApi agree
     * on.
     */
    public void uploadContacts(String contacts) {
        AccountApi.submitContacts(contacts, new OnResponseListener<ContactsMatchResponse>() {
            @Override
            public void onSuccess(ContactsMatchResponse response) {
                if (response.isSuccessfull()) {
                    // Only reached on a successful reply; getData carries the match result.
                    mContactsView.onResponse(response.getData());
                } else {
                    mContactsView.showPop(response.getMessage());
                }
            }

            @Override
            public void onError(ErrorType errorType, String errorMsg) {
                mContactsView.showPop(R.string.network_err_info);
            }
        });
    }
}
