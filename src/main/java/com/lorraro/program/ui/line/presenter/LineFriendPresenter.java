/*
 * Loads paged friend or visitor lists and adds friends to a line, reporting results to a
 * LineFriendView. Both list loads take a start index and an item count. When isRefresh is true
 * their page goes to onRefresh, otherwise to onLoadMore. A false success flag shows the server
 * message, and a transport error shows the network error string.
 */
package com.lorraro.program.ui.line.presenter;

import com.lorraro.program.R;
import com.lorraro.program.api.AccountApi;
import com.lorraro.program.api.MessageApi;
import com.lorraro.program.data.entity.account.FriendListResponse;
import com.lorraro.program.data.entity.line.LineGroupResponse;
import com.lorraro.program.http.ErrorType;
import com.lorraro.program.http.OnResponseListener;
import com.lorraro.program.ui.line.view.LineFriendView;

public class LineFriendPresenter {

    private LineFriendView mView;

    public LineFriendPresenter(LineFriendView view) {
        mView = view;
    }

    /**
     * isRefresh is final so the anonymous callback can read it; startIndex and itemCount are
     * passed to AccountApi unchanged.
     */
    public void loadFriendList(final boolean isRefresh, int startIndex, int itemCount) {
        AccountApi.getFriendList(startIndex, itemCount, new OnResponseListener<FriendListResponse>() {
            @Override
            public void onSuccess(FriendListResponse response) {
                if (response.isSuccessfull()) {
                    if (isRefresh) {
                        mView.onRefresh(response.getData());
                    } else {
                        mView.onLoadMore(response.getData());
                    }
                } else {
                    mView.showPop(response.getMessage());
                }
            }

            @Override
            public void onError(ErrorType errorType, String errorMessage) {
                mView.showPop(R.string.network_err_info);
            }
        });
    }

    /**
     * Same flow as loadFriendList with targetPoiId added to the request; both feed the same view
     * callbacks, so the view cannot tell from them which list a page came from.
     */
    public void loadVisitorList(final boolean isRefresh, int startIndex, int itemCount, String targetPoiId) {
        AccountApi.getVisitorList(startIndex, itemCount, targetPoiId, new OnResponseListener<FriendListResponse>() {
            @Override
            public void onSuccess(FriendListResponse response) {
                if (response.isSuccessfull()) {
                    if (isRefresh) {
                        mView.onRefresh(response.getData());
                    } else {
                        mView.onLoadMore(response.getData());
                    }
                } else {
                    mView.showPop(response.getMessage());
                }
            }

            @Override
            public void onError(ErrorType errorType, String errorMessage) {
                mView.showPop(R.string.network_err_info);
            }
        });
    }

    /**
     * friendUserIds is passed through as one string; on success the view gets the
     * LineGroupResponse data through onResponse.
     */
    public void joinLine(String lineId, String friendUserIds) {
        MessageApi.joinLine(lineId, friendUserIds, new OnResponseListener<LineGroupResponse>() {
            @Override
            public void onSuccess(LineGroupResponse response) {
                if (response.isSuccessfull()) {
                    mView.onResponse(response.getData());
                } else {
                    mView.showPop(response.getMessage());
                }
            }

            @Override
            public void onError(ErrorType errorType, String errorMessage) {
                mView.showPop(R.string.network_err_info);
            }
        });
    }
}
