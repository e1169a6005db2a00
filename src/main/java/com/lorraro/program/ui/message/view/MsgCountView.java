/*
 * Callback through which the message screen receives the unread message count.
 */
package com.lorraro.program.ui.message.view;

import com.lorraro.program.ui.base.BaseView;

public interface MsgCountView extends BaseView {

    void onResponse(int unReadCount);

}
