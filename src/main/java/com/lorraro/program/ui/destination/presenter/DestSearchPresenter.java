/*
 * Sends extended destination searches and new footprint entries to the API layer and routes each
 * reply to the DestSearchView given at construction. A successful search passes its data to the
 * view's onResponse overload for that type, a successful footprint submission calls the
 * no-argument onResponse, a failed status shows the server message and a transport error shows the
 * fixed network error string. Only the view reference is kept, so the two calls are independent of
 * each other.
 */
package com.lorraro.program.ui.destination.presenter;

import com.lorraro.program.R;
import com.lorraro.program.api.DestinationApi;
import com.lorraro.program.api.TraceApi;
import com.lorraro.program.data.entity.BaseHttpResponse;
import com.lorraro.program.data.entity.destination.DestinationListResponse;
import com.lorraro.program.http.ErrorType;
import com.lorraro.program.http.OnResponseListener;
import com.lorraro.program.ui.destination.view.DestSearchView;

public class DestSearchPresenter {

    private DestSearchView mView;

    public DestSearchPresenter(DestSearchView destView) {
        mView = destView;
    }

    /**
     * 扩展目的地搜索
     */
    public void searchExtend(String keyword) {
        // The view receives the response data as it is, with no check for an empty result list.
        DestinationApi.searchDestExtendList(keyword, new OnResponseListener<DestinationListResponse>() {
            @Override
            public void onSuccess(DestinationListResponse response) {
                if (response.isSuccessfull()) {
                    mView.onResponse(response.getData());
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

    /** 添加到足迹 */
    public void submitTrace(String targetPoiId, String tripTime) {
        // The trip time string is sent unchanged; formatting it is left to the caller.
        TraceApi.addTrace(targetPoiId, tripTime, new OnResponseListener<BaseHttpResponse>() {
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
