/*
 * Sends destination, footprint and itinerary requests to the API layer and hands each asynchronous
 * reply back to the single DestView given at construction. Each callback branches the same way: a
 * successful status passes the data, or nothing, to an onResponse overload; a failed status shows
 * the server message through showPop; a transport error shows the fixed network error string. Only
 * the view reference is kept, so calls need no particular order and replies reach the view in
 * whatever order the API delivers them.
 */
package com.lorraro.program.ui.destination.presenter;

import com.lorraro.program.R;
import com.lorraro.program.api.DestinationApi;
import com.lorraro.program.api.LineApi;
import com.lorraro.program.api.TraceApi;
import com.lorraro.program.data.entity.BaseHttpResponse;
import com.lorraro.program.data.entity.destination.DestinationInfo;
import com.lorraro.program.data.entity.destination.DestinationListResponse;
import com.lorraro.program.data.entity.destination.DestinationListWrapper;
import com.lorraro.program.data.entity.destination.DestinationSearchResponse;
import com.lorraro.program.http.ErrorType;
import com.lorraro.program.http.OnResponseListener;
import com.lorraro.program.ui.destination.view.DestView;

import java.util.List;

public class DestPresenter {

    /**
     * Receives every result and error from this presenter; it is set once in the constructor and
     * never replaced.
     */
    private DestView mDestView;

    public DestPresenter(DestView destView) {
        mDestView = destView;
    }

    /**
     * 获取热门目的地列表
     */
    public void loadTopDestList(String url) {
        // A successful reply whose list is null or empty is reported through showPop with the
        // server message, so the view's list callback is only reached here with at least one item.
        DestinationApi.getTopDestList(url, new OnResponseListener<DestinationListResponse>() {
            @Override
            public void onSuccess(DestinationListResponse response) {
                if (response.isSuccessfull()) {
                    DestinationListWrapper wrapper = response.getData();
                    List<DestinationInfo> list = wrapper.getList();
                    if (list == null || list.isEmpty()) {
                        mDestView.showPop(response.getMessage());
                    } else {
                        mDestView.onResponse(list);
                    }
                } else {
                    mDestView.showPop(response.getMessage());
                }
            }

            @Override
            public void onError(ErrorType errorType, String errorMessage) {
                // The error type and message from the transport are ignored; the user always sees
                // the same network error resource.
                mDestView.showPop(R.string.network_err_info);
            }
        });
    }

    /**
     * 获取热门目的地
     */
    public void loadHotDestList(String targetPoiId) {
        // Unlike loadTopDestList, the list is passed on without an emptiness check, so the view
        // must cope with a null or empty list here.
        DestinationApi.getHotDestList(targetPoiId, new OnResponseListener<DestinationListResponse>() {
            @Override
            public void onSuccess(DestinationListResponse response) {
                if (response.isSuccessfull()) {
                    DestinationListWrapper wrapper = response.getData();
                    List<DestinationInfo> list = wrapper.getList();
                    mDestView.onResponse(list);
                } else {
                    mDestView.showPop(response.getMessage());
                }
            }

            @Override
            public void onError(ErrorType errorType, String errorMessage) {
                mDestView.showPop(R.string.network_err_info);
            }
        });
    }

    /** 搜索目的地 */
    public void search(String keyword) {
        DestinationApi.searchDestList(keyword, new OnResponseListener<DestinationSearchResponse>() {
            @Override
            public void onSuccess(DestinationSearchResponse response) {
                if (response.isSuccessfull()) {
                    // The whole search payload goes to the view, and the onResponse overload is
                    // picked by the payload's type.
                    mDestView.onResponse(response.getData());
                } else {
                    mDestView.showPop(response.getMessage());
                }
            }

            @Override
            public void onError(ErrorType errorType, String errorMessage) {
                mDestView.showPop(R.string.network_err_info);
            }
        });
    }

    /** 足迹 - 修改时间 */
    public void updateTraceDate(String id, String tripTime) {
        // A successful date update carries no data, so the no-argument onResponse only signals
        // completion.
        TraceApi.updateTraceDate(id, tripTime,
                new OnResponseListener<BaseHttpResponse>() {
            @Override
            public void onSuccess(BaseHttpResponse response) {
                if (response.isSuccessfull()) {
                    mDestView.onResponse();
                } else {
                    mDestView.showPop(response.getMessage());
                }
            }

            @Override
            public void onError(ErrorType errorType, String errorMessage) {
                mDestView.showPop(R.string.network_err_info);
            }
        });
    }

    /** 行程添加目的地 */
    public void addLineTarget(String lineId, String gatherTargetPoiIds) {
        // The target ids are sent as one string exactly as given; success is signalled through the
        // no-argument onResponse.
        LineApi.addLineTarget(lineId, gatherTargetPoiIds, new OnResponseListener<BaseHttpResponse>() {
            @Override
            public void onSuccess(BaseHttpResponse response) {
                if (response.isSuccessfull()) {
                    mDestView.onResponse();
                } else {
                    mDestView.showPop(response.getMessage());
                }
            }

            @Override
            public void onError(ErrorType errorType, String errorMessage) {
                mDestView.showPop(R.string.network_err_info);
            }
        });
    }
}
