/*
 * Saves a personal point of interest for a target and hands the saved record to PersonalPoiView. A
 * refused reply shows the server's message, and a failed request shows a generic network error
 * string.
 */
package com.lorraro.program.ui.line.presenter;

import com.lorraro.program.R;
import com.lorraro.program.api.LineApi;
import com.lorraro.program.data.entity.destination.PersonalPoiResponse;
import com.lorraro.program.http.ErrorType;
import com.lorraro.program.http.OnResponseListener;
import com.lorraro.program.ui.line.view.PersonalPoiView;

public class PersonalPoiPresenter {
    private PersonalPoiView mView;

    public PersonalPoiPresenter(PersonalPoiView view) {
        this.mView = view;
    }

    public void savePersonalPoi(String type, String targetId, String poiName) {
        LineApi.savePersonalPoi(type, targetId, poiName, new OnResponseListener<PersonalPoiResponse>() {
            @Override
            public void onSuccess(PersonalPoiResponse response) {
                if (response.isSuccessfull()) {
                    // Only the data payload is passed on; the wrapper's status and message are
                    // dropped once success has been checked.
                    mView.onResponse(response.getData());
                } else {
                    mView.showPop(response.getMessage());
                }
            }

            @Override
            public void onError(ErrorType errorType, String message) {
                 mView.showPop(R.string.network_err_info);
            }
        });
    }
}
