/*
 * Fetches an invite link for a line through LineApi and hands it to a LineInviteView, or else
 * shows the server message or the network error string.
 */
package com.lorraro.program.ui.line.presenter;

import com.lorraro.program.R;
import com.lorraro.program.api.LineApi;
import com.lorraro.program.data.entity.line.LineInviteInfo;
import com.lorraro.program.data.entity.line.LineInviteResponse;
import com.lorraro.program.http.ErrorType;
import com.lorraro.program.http.OnResponseListener;
import com.lorraro.program.ui.line.view.LineInviteView;

public class LineInvitePresenter {

    private LineInviteView mView;

    public LineInvitePresenter(LineInviteView view) {
        mView = view;
    }

    public void getInviteUrl(final String lineId) {
        LineApi.getInviteUrl(lineId, new OnResponseListener<LineInviteResponse>() {
            @Override
            public void onSuccess(LineInviteResponse response) {
                if (response.isSuccessfull()) {
                    LineInviteInfo inviteInfo = response.getData();
                    // Writes the requested lineId into the returned info before the view sees it,
                    // so the view receives the id together with the invite data.
                    inviteInfo.setLineId(lineId);
                    mView.onResponse(inviteInfo);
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
