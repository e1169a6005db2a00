/*
 * Connects a TraceListView to TraceApi for loading and changing trace and resident data. The two
 * load methods pass the response data to onResponse(data), and the three changing methods call the
 * no-argument onResponse() when the server reports success. In every method a response that
 * reports failure shows its server message through showPop, and a transport error shows the
 * generic network error string.
 */
package com.lorraro.program.ui.trace.presenter;

import com.lorraro.program.R;
import com.lorraro.program.api.TraceApi;
import com.lorraro.program.data.entity.BaseHttpResponse;
import com.lorraro.program.data.entity.trace.ResidentResponse;
import com.lorraro.program.data.entity.trace.TraceListResponse;
import com.lorraro.program.http.ErrorType;
import com.lorraro.program.http.OnResponseListener;
import com.lorraro.program.ui.trace.view.TraceListView;

public class TraceListPresenter {

    private TraceListView mTraceListView;

    public TraceListPresenter(TraceListView view) {
        mTraceListView = view;
    }

    /**
     * Loads the trace list and hands its data to the view's onResponse overload for that data
     * type.
     */
    public void loadTraceList() {
        TraceApi.getTraceList(new OnResponseListener<TraceListResponse>() {
            @Override
            public void onSuccess(TraceListResponse traceListResponse) {
                if (traceListResponse.isSuccessfull()) {
                    mTraceListView.onResponse(traceListResponse.getData());
                } else {
                    mTraceListView.showPop(traceListResponse.getMessage());
                }
            }

            @Override
            public void onError(ErrorType errorType, String errorMessage) {
                mTraceListView.showPop(R.string.network_err_info);
            }
        });
    }

    /**
     * Passes the id string to TraceApi exactly as given; this presenter does not check or split
     * it.
     */
    public void submitTraceList(String traceIds) {
        TraceApi.uploadTraceList(traceIds, new OnResponseListener<BaseHttpResponse>() {
            @Override
            public void onSuccess(BaseHttpResponse baseHttpResponse) {
                if (baseHttpResponse.isSuccessfull()) {
                    // Only success is signalled here, with no data, so the view decides what to
                    // refresh next.
                    mTraceListView.onResponse();
                } else {
                    mTraceListView.showPop(baseHttpResponse.getMessage());
                }
            }

            @Override
            public void onError(ErrorType errorType, String errorMessage) {
                mTraceListView.showPop(R.string.network_err_info);
            }
        });
    }

    /**
     * Loads the resident list. The view's onResponse overload is chosen by the data type of the
     * response, separate from the trace list one.
     */
    public void loadResidentList() {
        TraceApi.getResidentList(new OnResponseListener<ResidentResponse>() {
            @Override
            public void onSuccess(ResidentResponse residentResponse) {
                if (residentResponse.isSuccessfull()) {
                    mTraceListView.onResponse(residentResponse.getData());
                } else {
                    mTraceListView.showPop(residentResponse.getMessage());
                }
            }

            @Override
            public void onError(ErrorType errorType, String errorMessage) {
                mTraceListView.showPop(R.string.network_err_info);
            }
        });
    }

    /**
     * Sends the target ids for adding residents. Success and error handling are the same as in
     * submitTraceList.
     */
    public void submitResident(String targetIds) {
        TraceApi.addResident(targetIds, new OnResponseListener<BaseHttpResponse>() {
            @Override
            public void onSuccess(BaseHttpResponse baseHttpResponse) {
                if (baseHttpResponse.isSuccessfull()) {
                    mTraceListView.onResponse();
                } else {
                    mTraceListView.showPop(baseHttpResponse.getMessage());
                }
            }

            @Override
            public void onError(ErrorType errorType, String errorMessage) {
                mTraceListView.showPop(R.string.network_err_info);
            }
        });
    }

    /**
     * Asks TraceApi to delete the given traces. On success the view gets the same no-argument
     * onResponse call as after the submit methods.
     */
    public void removeTrace(String traceIds){
        TraceApi.deleteTrace(traceIds, new OnResponseListener<BaseHttpResponse>() {
            @Override
            public void onSuccess(BaseHttpResponse baseHttpResponse) {
                if (baseHttpResponse.isSuccessfull()) {
                    mTraceListView.onResponse();
                } else {
                    mTraceListView.showPop(baseHttpResponse.getMessage());
                }
            }

            @Override
            public void onError(ErrorType errorType, String errorMessage) {
                // The error type and message are ignored, so every transport failure shows the
                // same string.
                mTraceListView.showPop(R.string.network_err_info);
            }
        });
    }
}
