/*
 * Asks CommonApi to shorten reqUrl and passes the result to a ShortUrlView. A refused reply shows
 * the server's message, and a failed call shows a generic network error string.
 */
package com.lorraro.program.ui.personal.presenter;

import com.lorraro.program.R;
import com.lorraro.program.api.CommonApi;
import com.lorraro.program.data.entity.common.ShortUrlResponse;
import com.lorraro.program.http.ErrorType;
import com.lorraro.program.http.OnResponseListener;
import com.lorraro.program.ui.personal.view.ShortUrlView;

public class ShortUrlPresenter {

    private ShortUrlView mView;

    public ShortUrlPresenter(ShortUrlView shortUrlView) {
        this.mView = shortUrlView;
    }

    /**
     * reqUrl is forwarded unchanged; the response data, which is the shortened result, reaches the
     * view only on success.
     */
    public void getShortUrl(String reqUrl) {
        CommonApi.getShortUrl(reqUrl, new OnResponseListener<ShortUrlResponse>() {
            @Override
            public void onSuccess(ShortUrlResponse response) {
                if (response.isSuccessfull()) {
                    mView.onResponse(response.getData());
                } else {
                    mView.showPop(response.getMessage());
                }
            }

            @Override
            public void onError(ErrorType errorType, String errorMsg) {
                mView.showPop(R.string.network_err_info);
            }
        });
    }
}
