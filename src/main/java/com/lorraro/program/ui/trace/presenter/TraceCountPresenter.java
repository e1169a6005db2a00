/*
 * Fetches trace counts through TraceApi and passes the results to a TraceCountView. Each request
 * works the same way: a response that reports success has its data handed to the view, and one
 * that does not has its server message shown with showPop. A transport error shows the generic
 * network error string, and its type and message are not used.
 */
package com.lorraro.program.ui.trace.presenter;

import com.lorraro.program.R;
import com.lorraro.program.api.TraceApi;
import com.lorraro.program.data.entity.trace.TraceCountListResponse;
import com.lorraro.program.data.entity.trace.TraceCountResponse;
import com.lorraro.program.http.ErrorType;
import com.lorraro.program.http.OnResponseListener;
import com.lorraro.program.ui.trace.view.TraceCountView;

public class TraceCountPresenter {

    private TraceCountView mTraceCountView;

    public TraceCountPresenter(TraceCountView view) {
        mTraceCountView = view;
    }

    /**
     * Loads the current user's own count and hands it to onResponse. This call takes no paging
     * arguments.
     */
    public void loadMyTraceCount() {
        TraceApi.getMyTraceCount(new OnResponseListener<TraceCountResponse>() {
            @Override
            public void onSuccess(TraceCountResponse traceCountResponse) {
                if (traceCountResponse.isSuccessfull()) {
                    mTraceCountView.onResponse(traceCountResponse.getData());
                } else {
                    mTraceCountView.showPop(traceCountResponse.getMessage());
                }
            }

            @Override
            public void onError(ErrorType errorType, String errorMessage) {
                mTraceCountView.showPop(R.string.network_err_info);
            }
        });
    }

    /**
     * Sends pageNumber and pageSize to TraceApi unchanged. isRefresh is final because the
     * anonymous listener reads it later, when the response arrives.
     */
    public void loadFriendTraceCount(final boolean isRefresh, int pageNumber, int pageSize) {
        TraceApi.getFriendTraceCount(pageNumber, pageSize, new OnResponseListener<TraceCountListResponse>() {
            @Override
            public void onSuccess(TraceCountListResponse traceCountListResponse) {
                if (traceCountListResponse.isSuccessfull()) {
                    // Refresh replaces the view's data via onRefresh, while a later page is passed
                    // to onLoadMore so the view can append it.
                    if (isRefresh) {
                        mTraceCountView.onRefresh(traceCountListResponse.getData());
                    } else {
                        mTraceCountView.onLoadMore(traceCountListResponse.getData());
                    }
                } else {
                    mTraceCountView.showPop(traceCountListResponse.getMessage());
                }
            }

            @Override
            public void onError(ErrorType errorType, String errorMessage) {
                mTraceCountView.showPop(R.string.network_err_info);
            }
        });
    }
}
