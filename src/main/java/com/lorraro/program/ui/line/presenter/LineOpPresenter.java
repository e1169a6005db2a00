/*
 * Runs single edits on a line: deleting a line or a node, adding days, or leaving a line, each
 * through one API call. All four report to a plain BaseView. Success gives a no-argument
 * onResponse(), a false success flag shows the server message, and a transport error shows the
 * network error string. Because success carries no data, a view issuing several of these cannot
 * tell from the callback which one finished.
 */
package com.lorraro.program.ui.line.presenter;

import com.lorraro.program.R;
import com.lorraro.program.api.LineApi;
import com.lorraro.program.api.MessageApi;
import com.lorraro.program.data.entity.BaseHttpResponse;
import com.lorraro.program.http.ErrorType;
import com.lorraro.program.http.OnResponseListener;
import com.lorraro.program.ui.base.BaseView;

public class LineOpPresenter {

    /**
     * Typed as the shared BaseView, so any screen offering onResponse() and showPop can host these
     * operations.
     */
    private BaseView mView;

    public LineOpPresenter(BaseView view) {
        mView = view;
    }

    public void removeLine(String lineId) {
        LineApi.deleteLine(lineId, new OnResponseListener<BaseHttpResponse>() {
            @Override
            public void onSuccess(BaseHttpResponse response) {
                if (response.isSuccessfull()) {
                    mView.onResponse();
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

    public void removeNode(String lineNodeId) {
        LineApi.deleteLineNode(lineNodeId, new OnResponseListener<BaseHttpResponse>() {
            @Override
            public void onSuccess(BaseHttpResponse response) {
                if (response.isSuccessfull()) {
                    mView.onResponse();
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
     * count is sent as a string and passed to LineApi without parsing or checks.
     */
    public void addLineDay(String lineId, String count) {
        LineApi.addLineDay(lineId, count, new OnResponseListener<BaseHttpResponse>() {
            @Override
            public void onSuccess(BaseHttpResponse response) {
                if (response.isSuccessfull()) {
                    mView.onResponse();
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
     * Goes through MessageApi rather than LineApi, unlike the other three operations.
     */
    public void quitLineBySelf(String lineId) {
        MessageApi.quitLineBySelf(lineId, new OnResponseListener<BaseHttpResponse>() {
            @Override
            public void onSuccess(BaseHttpResponse response) {
                if (response.isSuccessfull()) {
                    mView.onResponse();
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
