package com.lorraro.program.ui.personal.view;

import com.lorraro.program.ui.base.BaseView;

/**
 * Reports only success or failure of the operation, with no payload.
 */
public interface FriendView extends BaseView {

    void onResponse(boolean isSucceed);

}
