/*
 * Loads, submits and logs out the current user's profile through AccountApi and reports each
 * result to a PersonalView. After a successful load or submit it writes the user both to the
 * database through DbUtil and to the in-memory DataManager cache, and only then calls onResponse,
 * so the view reads fresh data. Refused replies show the server's message, and failed calls show a
 * generic network error.
 */
package com.lorraro.program.ui.personal.presenter;

import com.lorraro.program.R;
import com.lorraro.program.api.AccountApi;
import com.lorraro.program.data.db.DbUtil;
import com.lorraro.program.data.db.UserInfo;
import com.lorraro.program.data.entity.BaseHttpResponse;
import com.lorraro.program.data.entity.account.UserResponse;
import com.lorraro.program.global.DataManager;
import com.lorraro.program.http.ErrorType;
import com.lorraro.program.http.OnResponseListener;
import com.lorraro.program.ui.personal.view.PersonalView;

public class PersonalPresenter {

    private PersonalView mPersonalView;

    public PersonalPresenter(PersonalView personalView) {
        this.mPersonalView = personalView;
    }

    public void loadUserInfo() {
        AccountApi.getUserInfo(new OnResponseListener<UserResponse>() {
            @Override
            public void onSuccess(UserResponse response) {
                if (response.isSuccessfull()) {
                    // Requires a cached user to be present, since its fields are copied onto the
                    // fresh profile.
                    UserInfo oldUserInfo = DataManager.getInstance().getUserInfo();
                    UserInfo userInfo = response.getData();
                    // The account id, token and IM token are carried over from the cached user.
                    // Without this, the saved and cached record would hold whatever the response
                    // has for them.
                    userInfo.setAccountId(oldUserInfo.getAccountId());
                    userInfo.setToken(oldUserInfo.getToken());
                    userInfo.setImToken(oldUserInfo.getImToken());
                    // The database is saved before the cache is updated, and both happen before
                    // the view is told.
                    DbUtil.saveUserInfo(userInfo);
                    DataManager.getInstance().setUserInfo(userInfo);
                    mPersonalView.onResponse();
                } else {
                    mPersonalView.showPop(response.getMessage());
                }
            }

            @Override
            public void onError(ErrorType errorType, String errorMsg) {
                mPersonalView.showPop(R.string.network_err_info);
            }
        });
    }

    public void logout() {
        AccountApi.doLogout(new OnResponseListener<BaseHttpResponse>() {
            @Override
            public void onSuccess(BaseHttpResponse response) {
                // Only the view is notified here; no local user data is changed in this method.
                if (response.isSuccessfull()) {
                    mPersonalView.onResponse();
                } else {
                    mPersonalView.showPop(response.getMessage());
                }
            }

            @Override
            public void onError(ErrorType errorType, String errorMsg) {
                mPersonalView.showPop(R.string.network_err_info);
            }
        });
    }

    /**
     * After the server has the new data, the local and cached user copies are updated too.
     */
    public void submitUserInfo(UserInfo userInfo) {
        // The same object that is sent to the server is stored after success.
        AccountApi.updateUserInfo(userInfo, new OnResponseListener<BaseHttpResponse>() {
            @Override
            public void onSuccess(BaseHttpResponse response) {
                if (response.isSuccessfull()) {
                    // On a refused or failed request nothing is saved, and the local copies stay
                    // as they were.
                    DbUtil.saveUserInfo(userInfo);
                    DataManager.getInstance().setUserInfo(userInfo);
                    mPersonalView.onResponse();
                } else {
                    mPersonalView.showPop(response.getMessage());
                }
            }

            @Override
            public void onError(ErrorType errorType, String errorMsg) {
                mPersonalView.showPop(R.string.network_err_info);
            }
        });
    }
}
