/*
 * Callback contract for a friend list screen: it receives a user id, and FriendListWrapper results
 * split into refresh and load-more deliveries.
 */
package com.lorraro.program.ui.personal.view;

import com.lorraro.program.data.entity.account.FriendListWrapper;
import com.lorraro.program.ui.base.BaseView;

public interface FriendListView extends BaseView {

    void onResponseUserId(int userId);

    void onRefresh(FriendListWrapper wrapper);

    void onLoadMore(FriendListWrapper wrapper);

}
