/*
 * Fetches the best-travels list, or a keyword search over travels, through DiscoverApi and passes
 * each outcome to the DiscoverView. Both methods use the same callback shape. A successful
 * response's data goes to onRefresh when isRefresh is set and to onLoadMore otherwise. A failed
 * response shows its server message, and a transport error shows a fixed network error string. The
 * view is held for the presenter's whole lifetime, and the callback reaches it whenever the
 * request finishes.
 */
package com.lorraro.program.ui.discover.presenter;

import com.lorraro.program.R;
import com.lorraro.program.api.DiscoverApi;
import com.lorraro.program.data.entity.discover.BestTravelsResponse;
import com.lorraro.program.http.ErrorType;
import com.lorraro.program.http.OnResponseListener;
import com.lorraro.program.ui.discover.view.DiscoverView;

public class DiscoverPresenter {

    /**
     * Receives every outcome; it is set once in the constructor and used by the callbacks without
     * a null check.
     */
    private DiscoverView mDiscoverView;

    public DiscoverPresenter(DiscoverView discoverView) {
        mDiscoverView = discoverView;
    }

    /**
     * startIndex and itemCount go to the API unchanged as the page window; isRefresh is final so
     * the anonymous listener can read it after this method has returned.
     */
    public void loadBestTravelsList(final boolean isRefresh, int startIndex,
                                    int itemCount) {

        DiscoverApi.getBestTravelsList(startIndex, itemCount,
                new OnResponseListener<BestTravelsResponse>() {
                    @Override
                    public void onSuccess(BestTravelsResponse response) {
                        if (response.isSuccessfull()) {
                            if (isRefresh) {
                                mDiscoverView.onRefresh(response.getData());
                            } else {
                                mDiscoverView.onLoadMore(response.getData());
                            }
                        } else {
                            mDiscoverView.showPop(response.getMessage());
                        }
                    }

                    @Override
                    public void onError(ErrorType errorType,
                                        String errorMessage) {
                        // errorType and errorMessage are ignored, so every network failure shows
                        // the same string resource.
                        mDiscoverView.showPop(R.string.network_err_info);
                    }
                });
    }

    /**
     * Follows the same flow as loadBestTravelsList, with the keyword added to the request; results
     * use the same response type and the same view callbacks.
     */
    public void getSearchTravelsList(String keyword, final boolean isRefresh,
                                         int startIndex, int itemCount) {
        DiscoverApi.getSearchTravelsList(keyword, startIndex, itemCount, new OnResponseListener<BestTravelsResponse>() {
            @Override
            public void onSuccess(BestTravelsResponse response) {
                if (response.isSuccessfull()) {
                    if (isRefresh) {
                        mDiscoverView.onRefresh(response.getData());
                    } else {
                        mDiscoverView.onLoadMore(response.getData());
                    }
                } else {
                    mDiscoverView.showPop(response.getMessage());
                }
            }

            @Override
            public void onError(ErrorType errorType, String errorMessage) {
                mDiscoverView.showPop(R.string.network_err_info);
            }
        });
    }
}
