/*
 * Callback contract through which a contacts-matching request hands its ContactsMatchInfo result
 * to the UI, on top of BaseView.
 */
package com.lorraro.program.ui.personal.view;

import com.lorraro.program.data.entity.account.ContactsMatchInfo;
import com.lorraro.program.ui.base.BaseView;

public interface ContactsView extends BaseView {

    void onResponse(ContactsMatchInfo matchInfo);

}
