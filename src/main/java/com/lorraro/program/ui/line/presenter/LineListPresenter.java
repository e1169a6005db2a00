/*
 * Fetches paged line lists from three sources and cancels a followed line, reporting to one
 * LineListView. loadLineList, loadSearchLineList and loadBestLineList differ only in the API call
 * they make. Each sends its page to onRefresh when isRefresh is true and to onLoadMore otherwise.
 * doCancel ends in a no-argument onResponse(). In every call, a false success flag shows the
 * server message and a transport error shows the network error string.
 */
package com.lorraro.program.ui.line.presenter;

import com.lorraro.program.R;
import com.lorraro.program.api.DiscoverApi;
import com.lorraro.program.api.LineApi;
import com.lorraro.program.data.entity.BaseHttpResponse;
import com.lorraro.program.data.entity.line.LineListResponse;
import com.lorraro.program.http.ErrorType;
import com.lorraro.program.http.OnResponseListener;
import com.lorraro.program.ui.line.view.LineListView;

public class LineListPresenter {
    private LineListView mLineListView;

    public LineListPresenter(LineListView lineListView) {
        mLineListView = lineListView;
    }

    /**
     * The caller supplies the endpoint url, so this one method serves any list that
     * LineApi.getLineList can fetch with the same paging arguments.
     */
    public void loadLineList(final boolean isRefresh, String url, int startIndex, int itemCount) {
        LineApi.getLineList(url, startIndex, itemCount, new OnResponseListener<LineListResponse>() {
            @Override
            public void onSuccess(LineListResponse response) {
                if (response.isSuccessfull()) {
                    if (isRefresh) {
                        mLineListView.onRefresh(response.getData());
                    } else {
                        mLineListView.onLoadMore(response.getData());
                    }
                } else {
                    mLineListView.showPop(response.getMessage());
                }

            }

            @Override
            public void onError(ErrorType errorType, String errorMessage) {
                mLineListView.showPop(R.string.network_err_info);
            }
        });
    }

    /**
     * Success reports only onResponse() without the lineId, so the callback gives no indication of
     * which line was cancelled.
     */
    public void doCancel(String lineId) {
        LineApi.attentionCancel(lineId, new OnResponseListener<BaseHttpResponse>() {
            @Override
            public void onSuccess(BaseHttpResponse response) {
                if (response.isSuccessfull()) {
                    mLineListView.onResponse();
                } else {
                    mLineListView.showPop(response.getMessage());
                }
            }

            @Override
            public void onError(ErrorType errorType, String errorMessage) {
                mLineListView.showPop(R.string.network_err_info);
            }
        });
    }

    /**
     * keyword comes first here, unlike the other loaders where isRefresh leads; the results come
     * from DiscoverApi search and share the same refresh and load-more routing.
     */
    public void loadSearchLineList(String keyword, final boolean isRefresh, int startIndex, int itemCount) {
        DiscoverApi.searchLineList(keyword, startIndex, itemCount, new OnResponseListener<LineListResponse>() {
            @Override
            public void onSuccess(LineListResponse response) {
                if (response.isSuccessfull()) {
                    if (isRefresh) {
                        mLineListView.onRefresh(response.getData());
                    } else {
                        mLineListView.onLoadMore(response.getData());
                    }
                } else {
                    mLineListView.showPop(response.getMessage());
                }
            }

            @Override
            public void onError(ErrorType errorType, String errorMessage) {
                mLineListView.showPop(R.string.network_err_info);
            }
        });
    }

    /**
     * No url or keyword is sent: DiscoverApi picks the list, and only the paging values are
     * passed.
     */
    public void loadBestLineList(final boolean isRefresh, int startIndex, int itemCount) {
        DiscoverApi.getBestLineList(startIndex, itemCount, new OnResponseListener<LineListResponse>() {
            @Override
            public void onSuccess(LineListResponse response) {
                if (response.isSuccessfull()) {
                    if (isRefresh) {
                        mLineListView.onRefresh(response.getData());
                    } else {
                        mLineListView.onLoadMore(response.getData());
                    }
                } else {
                    mLineListView.showPop(response.getMessage());
                }
            }

            @Override
            public void onError(ErrorType errorType, String errorMessage) {
                mLineListView.showPop(R.string.network_err_info);
            }
        });
    }
}
