/*
 * Runs a single global keyword search through DiscoverApi, with no paging, and hands the result
 * data to SearchView.onResponse. A failed response shows the server message, and a network error
 * shows a fixed string resource.
 */
package com.lorraro.program.ui.discover.presenter;

import com.lorraro.program.R;
import com.lorraro.program.api.DiscoverApi;
import com.lorraro.program.data.entity.discover.SearchResponse;
import com.lorraro.program.http.ErrorType;
import com.lorraro.program.http.OnResponseListener;
import com.lorraro.program.ui.discover.view.SearchView;

public class SearchPresenter {

    private SearchView mView;

    public SearchPresenter(SearchView view) {
        mView = view;
    }

    public void getSearchGlobalList(String keyword) {
        DiscoverApi.getSearchGlobalList(keyword, new OnResponseListener<SearchResponse>() {
            @Override
            public void onSuccess(SearchResponse response) {
                if (response.isSuccessfull()) {
                    mView.onResponse(response.getData());
                } else {
                    mView.showPop(response.getMessage());
                }
            }

            @Override
            public void onError(ErrorType errorType, String errorMessage) {
                // The error type and message are not used; the user sees only the generic network
                // error text.
                mView.showPop(R.string.network_err_info);
            }
        });
    }
}
