/*
 * Fetches and clears unread-message counts through CommonApi for a given kind string, reporting
 * results to a MsgCountView. Both calls are asynchronous and answer through OnResponseListener
 * callbacks. Only the "friends" kind is acted on after success, so other kinds complete without
 * any visible result.
 */
package com.lorraro.program.ui.message.presenter;

import com.lorraro.program.R;
import com.lorraro.program.api.CommonApi;
import com.lorraro.program.data.entity.BaseHttpResponse;
import com.lorraro.program.data.entity.common.UnreadMsgResponse;
import com.lorraro.program.data.event.MsgCountEvent;
import com.lorraro.program.http.ErrorType;
import com.lorraro.program.http.OnResponseListener;
import com.lorraro.program.ui.message.view.MsgCountView;

import org.greenrobot.eventbus.EventBus;

/**
 * 消息计数
 */

public class MsgCountPresenter {

    private MsgCountView mView;

    public MsgCountPresenter(MsgCountView view) {
        mView = view;
    }

    /**
     * 加载未读消息数
     */
    public void loadUnreadMsgCount(final String kind) {
        // kind is final so the anonymous listener can capture it; a null kind would throw inside
        // the callback rather than here.
        CommonApi.getUnreadMsgCount(kind, new OnResponseListener<UnreadMsgResponse>() {
            @Override
            public void onSuccess(UnreadMsgResponse response) {
                if (response.isSuccessfull()) {
                    if (kind.equals("friends")) {
                        mView.onResponse(response.getData().getFriends());
                    }
                } else {
                    // A server-side failure shows the server's message, while a transport error
                    // below shows the generic network_err_info string.
                    mView.showPop(response.getMessage());
                }
            }

            @Override
            public void onError(ErrorType errorType, String exception) {
                mView.showPop(R.string.network_err_info);
            }
        });
    }

    /**
     * 更新已读消息
     * @param kind 消息类别
     */
    public void markReadMsg(final String kind) {
        CommonApi.markReadMsg(kind, new OnResponseListener<BaseHttpResponse>() {
            @Override
            public void onSuccess(BaseHttpResponse response) {
                if (response.isSuccessfull()) {
                    if (kind.equals("friends")) {
                        // Runs only after the server confirms, and posts MsgCountEvent with code
                        // 3; network errors are ignored, so no event is posted in that case.
                        EventBus.getDefault().post(new MsgCountEvent(3));
                    }
                }
            }

            @Override
            public void onError(ErrorType errorType, String exception) {

            }
        });
    }
}
