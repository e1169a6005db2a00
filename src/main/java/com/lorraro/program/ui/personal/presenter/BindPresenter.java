/*
 * Sends the unbind request through AccountApi.unBindWx and reports the result to a BaseView. A
 * successful reply calls onResponse, a refused reply shows the server's message, and a failed call
 * shows a generic network error string.
 */
package com.lorraro.program.ui.personal.presenter;

import com.lorraro.program.R;
import com.lorraro.program.api.AccountApi;
import com.lorraro.program.data.entity.BaseHttpResponse;
import com.lorraro.program.http.ErrorType;
import com.lorraro.program.http.OnResponseListener;
import com.lorraro.program.ui.base.BaseView;

public class BindPresenter {

    private BaseView mBaseView;

    public BindPresenter(BaseView baseView) {
        this.mBaseView = baseView;
    }

    public void unBindWx() {
        AccountApi.unBindWx(new OnResponseListener<BaseHttpResponse>() {
            @Override
            public void onSuccess(BaseHttpResponse response) {
                // isSuccessfull separates a request the server refused from a transport failure,
                // which arrives in onError instead.
                if (response.isSuccessfull()) {
                    mBaseView.onResponse();
                } else {
                    mBaseView.showPop(response.getMessage());
                }
            }

            @Override
            public void onError(ErrorType errorType, String errorMsg) {
                mBaseView.showPop(R.string.network_err_info);
            }
        });
    }
}
