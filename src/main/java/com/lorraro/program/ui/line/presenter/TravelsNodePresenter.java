/*
 * Loads the node list for a zone, optionally narrowed to one day, and delivers it to
 * TravelsNodeView. Refused replies show the server's message, and failed requests show a generic
 * network error.
 */
package com.lorraro.program.ui.line.presenter;

import android.text.TextUtils;

import com.lorraro.program.R;
import com.lorraro.program.api.ApiConstants;
import com.lorraro.program.api.DestinationApi;
import com.lorraro.program.data.entity.destination.DestinationTravelsNodeResponse;
import com.lorraro.program.http.ErrorType;
import com.lorraro.program.http.OnResponseListener;
import com.lorraro.program.ui.line.view.TravelsNodeView;

public class TravelsNodePresenter {
    private TravelsNodeView mView;

    public TravelsNodePresenter(TravelsNodeView view) {
        this.mView = view;
    }

    public void loadLineNodeList(String zoneId, String dayId, String range) {
        // Without a day the whole zone's points are requested, otherwise only that day's
        String url = TextUtils.isEmpty(dayId)
                ? ApiConstants.URL_LINE_ZONE_NODE_LIST
                : ApiConstants.URL_LINE_DAY_NODE_LIST;
        // zoneId, dayId and range go to getLineNodeList unchanged in both cases, so only the
        // chosen URL separates a zone request from a day request. TextUtils.isEmpty treats both
        // null and "" as empty; for example, dayId null selects URL_LINE_ZONE_NODE_LIST.
        DestinationApi.getLineNodeList(url, zoneId, dayId, range, new
                OnResponseListener<DestinationTravelsNodeResponse>() {
                    @Override
                    public void onSuccess(DestinationTravelsNodeResponse response) {
                        if (response.isSuccessfull()) {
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
