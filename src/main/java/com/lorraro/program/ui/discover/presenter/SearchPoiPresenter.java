/*
 * Requests a page of point-of-interest search results for a keyword through DiscoverApi and
 * reports them to a SearchPoiView. Successful data goes to onRefresh or onLoadMore depending on
 * isRefresh. A failed response shows its server message, and a network error shows a fixed string
 * resource.
 */
package com.lorraro.program.ui.discover.presenter;

import com.lorraro.program.R;
import com.lorraro.program.api.DiscoverApi;
import com.lorraro.program.data.entity.discover.SearchPoiResponse;
import com.lorraro.program.http.ErrorType;
import com.lorraro.program.http.OnResponseListener;
import com.lorraro.program.ui.discover.view.SearchPoiView;

public class SearchPoiPresenter {

    private SearchPoiView mView;

    public SearchPoiPresenter(SearchPoiView view) {
        mView = view;
    }

    /**
     * url is forwarded to the API as given, together with the keyword and page window; isRefresh
     * is final so the listener can read it once the request returns.
     */
    public void getSearchPoiList(String url, String keyword, final boolean
            isRefresh, int startIndex, int itemCount) {
        DiscoverApi.getSearchPoiList(url, keyword, startIndex, itemCount, new OnResponseListener<SearchPoiResponse>() {
            @Override
            public void onSuccess(SearchPoiResponse response) {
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
