/*
 * Handles the travels screen's server calls: loading one travels record, saving a note, saving or
 * deleting a show entry, and publishing. Each method sends one LineApi request and, on a reply
 * marked successful, calls the TravelsView. The load passes back the returned TravelsInfo, while
 * the four write calls use BaseView's no-argument onResponse, so the callback alone cannot tell
 * which write finished. Refused replies show the server message, and failed requests show a
 * generic network error string.
 */
package com.lorraro.program.ui.line.presenter;

import com.lorraro.program.R;
import com.lorraro.program.api.LineApi;
import com.lorraro.program.data.entity.BaseHttpResponse;
import com.lorraro.program.data.entity.line.TravelsNoteTrasInfo;
import com.lorraro.program.data.entity.line.TravelsPublishTrasInfo;
import com.lorraro.program.data.entity.line.TravelsResponse;
import com.lorraro.program.data.entity.line.TravelsShowTrasInfo;
import com.lorraro.program.http.ErrorType;
import com.lorraro.program.http.OnResponseListener;
import com.lorraro.program.ui.line.view.TravelsView;

public class TravelsPresenter {
    /**
     * This is the only state; it is set in the constructor and shared by all five callbacks.
     */
    private TravelsView mTravelsView;

    public TravelsPresenter(TravelsView view) {
        this.mTravelsView = view;
    }

    /**
     * The result arrives through onResponse(TravelsInfo), the only overload that TravelsView
     * declares itself.
     */
    public void loadTravelsDetail(String travelsId) {
        LineApi.getTravelsDetail(travelsId, new OnResponseListener<TravelsResponse>() {
            @Override
            public void onSuccess(TravelsResponse response) {
                if (response.isSuccessfull()) {
                    mTravelsView.onResponse(response.getData());
                } else {
                    mTravelsView.showPop(response.getMessage());
                }
            }

            @Override
            public void onError(ErrorType errorType, String message) {
                // Every handler here discards errorType and message and shows the same resource id
                // for any failure.
                mTravelsView.showPop(R.string.network_err_info);
            }
        });
    }

    /**
     * The argument goes straight to LineApi; how it is sent is decided there.
     */
    public void saveTravelsNote(TravelsNoteTrasInfo mNoteTrasInfo) {
        LineApi.submitTravelsNote(mNoteTrasInfo, new OnResponseListener<BaseHttpResponse>() {
            @Override
            public void onSuccess(BaseHttpResponse response) {
                if (response.isSuccessfull()) {
                    mTravelsView.onResponse();
                } else {
                    mTravelsView.showPop(response.getMessage());
                }
            }

            @Override
            public void onError(ErrorType errorType, String message) {
                mTravelsView.showPop(R.string.network_err_info);
            }
        });
    }

    public void saveTravelsShow(TravelsShowTrasInfo mTravelsShowTrasInfo) {
        LineApi.submitTravelsShow(mTravelsShowTrasInfo, new OnResponseListener<BaseHttpResponse>() {
            @Override
            public void onSuccess(BaseHttpResponse response) {
                if (response.isSuccessfull()) {
                    mTravelsView.onResponse();
                } else {
                    mTravelsView.showPop(response.getMessage());
                }
            }

            @Override
            public void onError(ErrorType errorType, String message) {
                mTravelsView.showPop(R.string.network_err_info);
            }
        });
    }

    /**
     * This call takes a numeric show id, unlike the string id used by loadTravelsDetail.
     */
    public void removeTravelsShow(int travelsShowId){
        LineApi.deleteTravelsShow(travelsShowId,new OnResponseListener<BaseHttpResponse>() {
            @Override
            public void onSuccess(BaseHttpResponse response) {
                if (response.isSuccessfull()) {
                    mTravelsView.onResponse();
                } else {
                    mTravelsView.showPop(response.getMessage());
                }
            }

            @Override
            public void onError(ErrorType errorType, String message) {
                mTravelsView.showPop(R.string.network_err_info);
            }
        });
    }

    /**
     * Like the other writes, success carries no data back, so a caller that needs the published
     * state would have to reload it through loadTravelsDetail.
     */
    public void publishTravels(TravelsPublishTrasInfo mPublishTrasInfo){
        LineApi.publishTravels(mPublishTrasInfo, new OnResponseListener<BaseHttpResponse>() {
            @Override
            public void onSuccess(BaseHttpResponse response) {
                if (response.isSuccessfull()) {
                    mTravelsView.onResponse();
                } else {
                    mTravelsView.showPop(response.getMessage());
                }
            }

            @Override
            public void onError(ErrorType errorType, String message) {
                mTravelsView.showPop(R.string.network_err_info);
            }
        });
    }
}
