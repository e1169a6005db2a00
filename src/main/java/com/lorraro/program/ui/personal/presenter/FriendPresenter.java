/*
 * Checks, requests, deletes and annotates a friendship through AccountApi and reports to a
 * FriendView. checkFriend returns a boolean through onResponse(boolean). The other three actions
 * all end in the same plain onResponse(), so the view must remember which action it started.
 * Refused replies show the server message, and failed calls show a generic network error, except
 * in checkFriend.
 */
package com.lorraro.program.ui.personal.presenter;

import com.lorraro.program.R;
import com.lorraro.program.api.AccountApi;
import com.lorraro.program.data.entity.BaseHttpResponse;
import com.lorraro.program.data.entity.account.FriendCheckResponse;
import com.lorraro.program.http.ErrorType;
import com.lorraro.program.http.OnResponseListener;
import com.lorraro.program.ui.personal.view.FriendView;

public class FriendPresenter {

    private FriendView mFriendView;

    public FriendPresenter(FriendView baseView) {
        this.mFriendView = baseView;
    }

    public void checkFriend(final String friendUserId) {
        AccountApi.checkFriendship(friendUserId, new OnResponseListener<FriendCheckResponse>() {
            @Override
            public void onSuccess(FriendCheckResponse response) {
                // Only a successful reply reaches the view. A refused reply or a failed call shows
                // nothing and leaves the view's current state as it was.
                if (response.isSuccessfull()) {
                    mFriendView.onResponse(response.isData());
                }
            }

            @Override
            public void onError(ErrorType errorType, String errorMsg) {

            }
        });
    }

    /**
     * message is sent along with the request. Success is reported with no data.
     */
    public void applyFriend(String friendUserId, String message) {
        AccountApi.applyFriend(friendUserId, message, new OnResponseListener<BaseHttpResponse>() {
            @Override
            public void onSuccess(BaseHttpResponse response) {
                if (response.isSuccessfull()) {
                    mFriendView.onResponse();
                } else {
                    mFriendView.showPop(response.getMessage());
                }
            }

            @Override
            public void onError(ErrorType errorType, String errorMsg) {
                mFriendView.showPop(R.string.network_err_info);
            }
        });
    }

    /**
     * Success is signalled through the same onResponse() as applyFriend and remarksFriend.
     */
    public void deleteFriend(String friendUserId) {
        AccountApi.deleteFriend(friendUserId, new OnResponseListener<BaseHttpResponse>() {
            @Override
            public void onSuccess(BaseHttpResponse response) {
                if (response.isSuccessfull()) {
                    mFriendView.onResponse();
                } else {
                    mFriendView.showPop(response.getMessage());
                }
            }

            @Override
            public void onError(ErrorType errorType, String errorMsg) {
                mFriendView.showPop(R.string.network_err_info);
            }
        });
    }

    /**
     * Sends desc as the remark for userId and reports success without data.
     */
    public void remarksFriend(String userId, String desc) {
        AccountApi.remarksFriend(userId, desc, new OnResponseListener<BaseHttpResponse>() {
            @Override
            public void onSuccess(BaseHttpResponse response) {
                if (response.isSuccessfull()) {
                    mFriendView.onResponse();
                } else {
                    mFriendView.showPop(response.getMessage());
                }
            }

            @Override
            public void onError(ErrorType errorType, String errorMsg) {
                mFriendView.showPop(R.string.network_err_info);
            }
        });
    }
}
