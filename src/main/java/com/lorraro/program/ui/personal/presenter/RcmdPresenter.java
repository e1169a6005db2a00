/*
 * Fetches a page of line recommendations through DiscoverApi and hands it to an RcmdView.
 * isRefresh chooses between onRefresh and onLoadMore. Refused replies show the server message, and
 * failed calls show a generic network error.
 */
package com.lorraro.program.ui.personal.presenter;

import com.lorraro.program.R;
import com.lorraro.program.api.DiscoverApi;
import com.lorraro.program.data.entity.line.RcmdResponse;
import com.lorraro.program.http.ErrorType;
import com.lorraro.program.http.OnResponseListener;
import com.lorraro.program.ui.personal.view.RcmdView;

public class RcmdPresenter {

    private RcmdView mView;

    public RcmdPresenter(RcmdView rcmdView) {
        this.mView = rcmdView;
    }

    /**
     * skip and limit go to the server unchanged. For example, skip 0 with isRefresh true loads the
     * first page that replaces the view's list.
     */
    public void loadRecommendLineList(boolean isRefresh, int skip, int limit) {
        DiscoverApi.getRecommendLineList(skip, limit, new OnResponseListener<RcmdResponse>() {
            @Override
            public void onSuccess(RcmdResponse response) {
                if (response.isSuccessfull()) {
                    // The flag only selects the callback; the request is the same either way.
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
            public void onError(ErrorType errorType, String errorMsg) {
                mView.showPop(R.string.network_err_info);
            }
        });
    }
}
