/*
 * Bridges MsgView and the message endpoints: it loads the message center summary, pages through
 * general or line message lists, and marks a kind as read. Every call is asynchronous, and results
 * arrive later through OnResponseListener callbacks. List loads route a successful page to
 * onRefresh or onLoadMore depending on the isRefresh flag. Marking read turns the kind into a
 * MsgCountEvent code, so subscribers elsewhere can react.
 */
package com.lorraro.program.ui.message.presenter;

import com.lorraro.program.R;
import com.lorraro.program.api.CommonApi;
import com.lorraro.program.api.MessageApi;
import com.lorraro.program.data.entity.BaseHttpResponse;
import com.lorraro.program.data.entity.message.MsgCenterResponse;
import com.lorraro.program.data.entity.message.MsgResponse;
import com.lorraro.program.data.event.MsgCountEvent;
import com.lorraro.program.http.ErrorType;
import com.lorraro.program.http.OnResponseListener;
import com.lorraro.program.ui.message.view.MsgView;

import org.greenrobot.eventbus.EventBus;

/**
 * 消息数据处理
 */

public class MsgPresenter {

    private MsgView mView;

    public MsgPresenter(MsgView view) {
        mView = view;
    }

    /**
     * 加载消息中心
     */
    public void getMsgCenter() {
        MessageApi.getMsgCenter(new OnResponseListener<MsgCenterResponse>() {
            @Override
            public void onSuccess(MsgCenterResponse response) {
                // Both a failed response and a network error are silent here; the view hears only
                // about success.
                if (response.isSuccessfull()) {
                    mView.onResponse(response.getData());
                }
            }

            @Override
            public void onError(ErrorType errorType, String exception) {

            }
        });
    }

    /**
     * 加载消息列表
     * @param startIndex 开始索引
     * @param itemCount 加载数量
     * @param kind 消息类别
     */
    public void loadMsgList(final boolean isRefresh,int startIndex,int itemCount, final String kind) {
        MessageApi.getMsgList(startIndex, itemCount, kind, new OnResponseListener<MsgResponse>() {
            @Override
            public void onSuccess(MsgResponse response) {
                if (response.isSuccessfull()) {
                    // isRefresh decides where the page goes: for example, loadMsgList(false, 10,
                    // 10, kind) passes its data to onLoadMore, while the same call with true
                    // passes it to onRefresh. startIndex and itemCount reach the server unchanged.
                    if (isRefresh) {
                        mView.onRefresh(response.getData());
                    } else {
                        mView.onLoadMore(response.getData());
                    }
                } else {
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
     * 加载旅途消息列表
     * @param startIndex 开始索引
     * @param itemCount 加载数量
     * @param kind 消息类别
     */
    public void loadLineMsgList(final boolean isRefresh,int startIndex,int itemCount, final String kind) {
        // Same flow as loadMsgList, differing only in calling getLineMsgList.
        MessageApi.getLineMsgList(startIndex, itemCount, kind, new OnResponseListener<MsgResponse>() {
            @Override
            public void onSuccess(MsgResponse response) {
                if (response.isSuccessfull()) {
                    if (isRefresh) {
                        mView.onRefresh(response.getData());
                    } else {
                        mView.onLoadMore(response.getData());
                    }
                } else {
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
     * @param kind 消息类别(line,footprint,friend)
     */
    public void markReadMsg(final String kind) {
        CommonApi.markReadMsg(kind, new OnResponseListener<BaseHttpResponse>() {
            @Override
            public void onSuccess(BaseHttpResponse response) {
                if (response.isSuccessfull()) {
                    // Maps kind to an event code: "line" to 1, "footprint" to 2 and "friend" to 3.
                    // Any other kind is marked read on the server but posts no event.
                    if (kind.equals("line")) {
                        EventBus.getDefault().post(new MsgCountEvent(1));
                    } else if (kind.equals("footprint")) {
                        EventBus.getDefault().post(new MsgCountEvent(2));
                    } else if (kind.equals("friend")) {
                        // MsgCountPresenter posts the same code 3 for the kind "friends".
                        EventBus.getDefault().post(new MsgCountEvent(3));
                    }
                }
            }

            // Errors are ignored, so a failed mark-read posts no event and the caller is not told.
            @Override
            public void onError(ErrorType errorType, String exception) {

            }
        });
    }
}
