package com.lorraro.program.ui.personal.view;

import com.lorraro.program.ui.base.BaseView;

/**
 * onResponse(boolean) reports whether the two users are friends, as returned by the friendship
 * check. Apply, delete and remarks report success through BaseView's onResponse(), with no payload.
 */
public interface FriendView extends BaseView {

    void onResponse(boolean isFriend);

}
