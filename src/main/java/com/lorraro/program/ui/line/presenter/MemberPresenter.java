/*
 * Drives the line member screen: each public method sends one request through LineApi or
 * MessageApi and routes the reply to the MemberView held since construction. A reply flagged
 * successful reaches an onResponse overload, a server refusal shows the server's own message, and
 * any transport error shows one network error string whatever its type or text. The presenter
 * holds no state besides the view, so its methods can be called in any order.
 */
package com.lorraro.program.ui.line.presenter;

import com.lorraro.program.R;
import com.lorraro.program.api.LineApi;
import com.lorraro.program.api.MessageApi;
import com.lorraro.program.data.entity.BaseHttpResponse;
import com.lorraro.program.data.entity.line.LineMemberResponse;
import com.lorraro.program.http.ErrorType;
import com.lorraro.program.http.OnResponseListener;
import com.lorraro.program.ui.line.view.MemberView;

public class MemberPresenter {
    /**
     * Set once in the constructor and read by every callback; it is never cleared, so a callback
     * that arrives after the screen closes still reaches this view.
     */
    private MemberView mMemberView;

    public MemberPresenter(MemberView view) {
        this.mMemberView = view;
    }

    public void loadMemberList(String lineId) {
        LineApi.getMemberList(lineId, new OnResponseListener<LineMemberResponse>() {
            @Override
            public void onSuccess(LineMemberResponse response) {
                if (response.isSuccessfull()) {
                    mMemberView.onResponse(response.getData());
                } else {
                    mMemberView.showPop(response.getMessage());
                }
            }

            @Override
            public void onError(ErrorType errorType, String message) {
                 // errorType and message are both ignored, so every kind of failure shows this
                 // same string resource.
                 mMemberView.showPop(R.string.network_err_info);
            }
        });
    }

    public void quitLine(String lineId,String userName){
        MessageApi.quitLine(lineId, userName, new OnResponseListener<BaseHttpResponse>() {
            @Override
            public void onSuccess(BaseHttpResponse response) {
                if(response.isSuccessfull()){
                    // This no-argument onResponse comes from BaseView, since MemberView declares
                    // only the list overload; it reports that the quit succeeded without passing
                    // any data.
                    mMemberView.onResponse();
                }else{
                    mMemberView.showPop(response.getMessage());
                }
            }

            @Override
            public void onError(ErrorType errorType, String message) {
                 mMemberView.showPop(R.string.network_err_info);
            }
        });
    }

    public void quitLineBySelf(String lineId){
        MessageApi.quitLineBySelf(lineId, new OnResponseListener<BaseHttpResponse>() {
            @Override
            public void onSuccess(BaseHttpResponse response) {
                if(response.isSuccessfull()){
                    mMemberView.onResponse();
                }else{
                    mMemberView.showPop(response.getMessage());
                }
            }

            @Override
            public void onError(ErrorType errorType, String message) {
                 mMemberView.showPop(R.string.network_err_info);
            }
        });
    }
}
