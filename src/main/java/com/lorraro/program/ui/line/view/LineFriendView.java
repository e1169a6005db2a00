/*
 * Callback contract delivering one line group and pages of the friend list, with refresh and
 * load-more results arriving through separate methods.
 */
package com.lorraro.program.ui.line.view;

import com.lorraro.program.data.db.LineGroupInfo;
import com.lorraro.program.data.entity.account.FriendListWrapper;
import com.lorraro.program.ui.base.BaseView;

public interface LineFriendView extends BaseView{
    void onResponse(LineGroupInfo lineGroupInfo);
    void onRefresh(FriendListWrapper friendListWrapper);
    void onLoadMore(FriendListWrapper friendListWrapper);
}
