/*
 * Sends account requests for a line through LineApi and reports back to a LineAccountView. Saving
 * or deleting an entry yields a no-argument onResponse(), while loading yields onResponse with the
 * entry list. In all three calls, a reply whose success flag is false shows the server's message.
 * A transport error shows the fixed network error string and drops the error type and text.
 */
package com.lorraro.program.ui.line.presenter;

import com.lorraro.program.R;
import com.lorraro.program.api.LineApi;
import com.lorraro.program.data.entity.BaseHttpResponse;
import com.lorraro.program.data.entity.line.LineAccountInfo;
import com.lorraro.program.data.entity.line.LineAccountListResponse;
import com.lorraro.program.http.ErrorType;
import com.lorraro.program.http.OnResponseListener;
import com.lorraro.program.ui.line.view.LineAccountView;

public class LineAccountPresenter {

    private LineAccountView mLineAccountView;

    public LineAccountPresenter(LineAccountView lineAccountView) {
        mLineAccountView = lineAccountView;
    }

    public void saveAccount(LineAccountInfo accountInfo) {
        LineApi.submitAccount(accountInfo, new OnResponseListener<BaseHttpResponse>() {
            @Override
            public void onSuccess(BaseHttpResponse response) {
                if (response.isSuccessfull()) {
                    mLineAccountView.onResponse();
                } else {
                    mLineAccountView.showPop(response.getMessage());
                }
            }

            @Override
            public void onError(ErrorType errorType, String errorMessage) {
                mLineAccountView.showPop(R.string.network_err_info);
            }
        });
    }

    /**
     * Delete and save both end in the same no-argument onResponse(), so the view cannot tell from
     * the callback which one succeeded.
     */
    public void deleteAccount(final String billId) {
        LineApi.deleteAccount(billId, new OnResponseListener<BaseHttpResponse>() {
            @Override
            public void onSuccess(BaseHttpResponse response) {
                if (response.isSuccessfull()) {
                    mLineAccountView.onResponse();
                } else {
                    mLineAccountView.showPop(response.getMessage());
                }
            }

            @Override
            public void onError(ErrorType errorType, String errorMessage) {
                mLineAccountView.showPop(R.string.network_err_info);
            }
        });
    }

    public void loadAccountList(final String lineId) {
        LineApi.getAccountList(lineId, new OnResponseListener<LineAccountListResponse>() {
            @Override
            public void onSuccess(LineAccountListResponse response) {
                if (response.isSuccessfull()) {
                    // Unwraps the list from the response's data object; the view receives only
                    // that list, not any other fields of the data.
                    mLineAccountView.onResponse(response.getData().getList());
                } else {
                    mLineAccountView.showPop(response.getMessage());
                }
            }

            @Override
            public void onError(ErrorType errorType, String errorMessage) {
                mLineAccountView.showPop(R.string.network_err_info);
            }
        });
    }
}
