/*
 * Loads paged friend and friend-application lists, accepts an application, and searches friends by
 * nickname, all through AccountApi with results sent to a FriendListView. Every call follows the
 * same pattern: a successful reply goes to a view callback, a refused reply shows the server
 * message, and a failed call shows a generic network error. Both list loaders report through the
 * same onRefresh and onLoadMore callbacks, so the view has to know which list it asked for.
 */
package com.lorraro.program.ui.personal.presenter;

import com.lorraro.program.R;
import com.lorraro.program.api.AccountApi;
import com.lorraro.program.data.db.UserInfo;
import com.lorraro.program.data.entity.BaseHttpResponse;
import com.lorraro.program.data.entity.account.FriendListResponse;
import com.lorraro.program.data.entity.account.FriendSearchResponse;
import com.lorraro.program.http.ErrorType;
import com.lorraro.program.http.OnResponseListener;
import com.lorraro.program.ui.personal.view.FriendListView;

import java.util.List;

public class FriendListPresenter {

    private FriendListView mFriendListView;

    public FriendListPresenter(FriendListView friendListView) {
        this.mFriendListView = friendListView;
    }

    /**
     * skip and limit are passed to the server as they are. For example, a second page of 20 would
     * be skip 20, limit 20. isRefresh only picks which view callback gets the page.
     */
    public void loadFriendList(boolean isRefresh, int skip, int limit) {
        AccountApi.getFriendList(skip, limit, new OnResponseListener<FriendListResponse>() {
            @Override
            public void onSuccess(FriendListResponse response) {
                if (response.isSuccessfull()) {
                    // A refresh replaces the view's list through onRefresh, while a later page is
                    // appended through onLoadMore.
                    if (isRefresh) {
                        mFriendListView.onRefresh(response.getData());
                    } else {
                        mFriendListView.onLoadMore(response.getData());
                    }
                } else {
                    mFriendListView.showPop(response.getMessage());
                }
            }

            @Override
            public void onError(ErrorType errorType, String errorMsg) {
                mFriendListView.showPop(R.string.network_err_info);
            }
        });
    }

    /**
     * Works like loadFriendList but asks for pending applications, using the same callbacks and
     * the same response type.
     */
    public void loadFriendApplyList(boolean isRefresh, int skip, int limit) {
        AccountApi.getFriendApplyList(skip, limit, new OnResponseListener<FriendListResponse>() {
            @Override
            public void onSuccess(FriendListResponse response) {
                if (response.isSuccessfull()) {
                    if (isRefresh) {
                        mFriendListView.onRefresh(response.getData());
                    } else {
                        mFriendListView.onLoadMore(response.getData());
                    }
                } else {
                    mFriendListView.showPop(response.getMessage());
                }
            }

            @Override
            public void onError(ErrorType errorType, String errorMsg) {
                mFriendListView.showPop(R.string.network_err_info);
            }
        });
    }

    /**
     * On success the view gets a plain onResponse and no data, so any updated list has to be
     * reloaded by the view.
     */
    public void acceptApply(int friendId) {
        AccountApi.acceptFriendApply(friendId, new OnResponseListener<BaseHttpResponse>() {
            @Override
            public void onSuccess(BaseHttpResponse response) {
                if (response.isSuccessfull()) {
                    mFriendListView.onResponse();
                } else {
                    mFriendListView.showPop(response.getMessage());
                }
            }

            @Override
            public void onError(ErrorType errorType, String errorMsg) {
                mFriendListView.showPop(R.string.network_err_info);
            }
        });
    }

    /**
     * Reports only a user id, not the full search results.
     */
    public void searchFriendList(String nickname) {
        AccountApi.searchFriendList(nickname, new OnResponseListener<FriendSearchResponse>() {
            @Override
            public void onSuccess(FriendSearchResponse response) {
                if (response.isSuccessfull()) {
                    List<UserInfo> userInfoList = response.getData();
                    // A null or empty result becomes the sentinel -1, so the view can tell that
                    // nothing was found without a null check.
                    if (userInfoList == null || userInfoList.isEmpty()) {
                        mFriendListView.onResponseUserId(-1);
                    } else {
                        // Only the first match is used. For example, results with ids 7 and 9
                        // report 7.
                        mFriendListView.onResponseUserId(userInfoList.get(0).getUserId());
                    }
                } else {
                    mFriendListView.showPop(response.getMessage());
                }
            }

            @Override
            public void onError(ErrorType errorType, String errorMsg) {
                mFriendListView.showPop(R.string.network_err_info);
            }
        });
    }
}
