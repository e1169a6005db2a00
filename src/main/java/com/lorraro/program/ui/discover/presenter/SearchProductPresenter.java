/*
 * Requests a page of product search results for a keyword and delivers them to a
 * SearchProductView, using onRefresh for a refresh and onLoadMore otherwise. An unsuccessful
 * response shows its message, and a network failure shows the generic network error string.
 */
package com.lorraro.program.ui.discover.presenter;

import com.lorraro.program.R;
import com.lorraro.program.api.DiscoverApi;
import com.lorraro.program.data.entity.discover.SearchProductResponse;
import com.lorraro.program.http.ErrorType;
import com.lorraro.program.http.OnResponseListener;
import com.lorraro.program.ui.discover.view.SearchProductView;

public class SearchProductPresenter {

    private SearchProductView mView;

    public SearchProductPresenter(SearchProductView view) {
        mView = view;
    }

    /**
     * startIndex and itemCount go to the API unchanged; isRefresh must be final because the
     * anonymous listener reads it after the call returns.
     */
    public void getSearchProductList(String keyword, final boolean isRefresh, int startIndex, int itemCount) {
        DiscoverApi.getSearchProductList(keyword, startIndex, itemCount, new OnResponseListener<SearchProductResponse>() {
            @Override
            public void onSuccess(SearchProductResponse response) {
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
}
