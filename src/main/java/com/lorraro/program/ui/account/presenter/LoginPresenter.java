/*
 * Sends verification-code and login requests through AccountApi and reports the results back to a
 * LoginView. Each request has three outcomes: a reply with the success flag set, a reply without
 * it (its message is shown), and a transport error (a fixed network string is shown). Both login
 * variants save the returned user to the database and to DataManager before calling onResponse. So
 * the user data is stored by the time the view navigates on.
 */
package com.lorraro.program.ui.account.presenter;

import com.lorraro.program.R;
import com.lorraro.program.api.AccountApi;
import com.lorraro.program.data.db.DbUtil;
import com.lorraro.program.data.entity.account.UserResponse;
import com.lorraro.program.data.entity.account.ValidCodeResponse;
import com.lorraro.program.global.DataManager;
import com.lorraro.program.http.ErrorType;
import com.lorraro.program.http.OnResponseListener;
import com.lorraro.program.ui.account.view.LoginView;

public class LoginPresenter {

    /**
     * The view this presenter calls back; it is set once in the constructor and never cleared.
     */
    private LoginView mLoginView;

    public LoginPresenter(LoginView loginView) {
        mLoginView = loginView;
    }

    public void getValidCode(final String account) {
        AccountApi.getValidCode(account, new OnResponseListener<ValidCodeResponse>() {
            @Override
            public void onSuccess(ValidCodeResponse response) {
                if (response.isSuccessfull()) {
                    // Passes the requested account back so the view can tell an email address from
                    // other accounts.
                    mLoginView.onCodeSend(account);
                } else {
                    mLoginView.showPop(response.getMessage());
                }
            }

            @Override
            public void onError(ErrorType errorType, String errorMessage) {
                // errorType and errorMessage are not used; every transport error shows the same
                // network error text.
                mLoginView.showPop(R.string.network_err_info);
            }
        });
    }

    public void login(String account, String verifyCode) {
        AccountApi.doLogin(account, verifyCode, new OnResponseListener<UserResponse>() {
            @Override
            public void onSuccess(UserResponse response) {
                if (response.isSuccessfull()) {
                    // Writes to the database, then to the in-memory DataManager, both before the
                    // view hears of success.
                    DbUtil.saveUserInfo(response.getData());
                    DataManager.getInstance().setUserInfo(response.getData());
                    mLoginView.onResponse();
                } else {
                    mLoginView.showPop(response.getMessage());
                }
            }

            @Override
            public void onError(ErrorType errorType, String errorMessage) {
                mLoginView.showPop(R.string.network_err_info);
            }
        });
    }

    /**
     * Same flow as login, but also sends the WeChat code as openidInfo with the account and
     * verification code.
     */
    public void wxLogin(String openidInfo, String account, String verifyCode) {
        AccountApi.doWxLogin(openidInfo, account, verifyCode,
                new OnResponseListener<UserResponse>() {
            @Override
            public void onSuccess(UserResponse response) {
                if (response.isSuccessfull()) {
                    DbUtil.saveUserInfo(response.getData());
                    DataManager.getInstance().setUserInfo(response.getData());
                    mLoginView.onResponse();
                } else {
                    mLoginView.showPop(response.getMessage());
                }
            }

            @Override
            public void onError(ErrorType errorType, String errorMessage) {
                mLoginView.showPop(R.string.network_err_info);
            }
        });
    }
}
