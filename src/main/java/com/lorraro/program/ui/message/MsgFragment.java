package com.lorraro.program.ui.message;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lorraro.program.R;
import com.lorraro.program.data.entity.message.MsgCenterInfo;
import com.lorraro.program.data.entity.message.MsgWrapper;
import com.lorraro.program.data.event.MsgCountEvent;
import com.lorraro.program.ui.UiHelper;
import com.lorraro.program.ui.base.BaseFragment;
import com.lorraro.program.ui.message.presenter.MsgPresenter;
import com.lorraro.program.ui.message.view.MsgView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 消息动态
 */

@ContentView(R.layout.fragment_msg)
public class MsgFragment extends BaseFragment implements MsgView {

    private static final String TAG = "MsgFragment";

    @ViewInject(R.id.TextView_Line_Count)
    private TextView mTvLineCount;

    @ViewInject(R.id.TextView_Line_Time)
    private TextView mTvLineTime;

    @ViewInject(R.id.TextView_Line_Content)
    private TextView mTvLineContent;

    @ViewInject(R.id.TextView_Trace_Count)
    private TextView mTvTraceCount;

    @ViewInject(R.id.TextView_Trace_Time)
    private TextView mTvTraceTime;

    @ViewInject(R.id.TextView_Trace_Content)
    private TextView mTvTraceContent;

    @ViewInject(R.id.TextView_Friend_Count)
    private TextView mTvFriendCount;

    @ViewInject(R.id.TextView_Friend_Time)
    private TextView mTvFriendTime;

    @ViewInject(R.id.TextView_Friend_Content)
    private TextView mTvFriendContent;

    private MsgPresenter mPresenter;

    public static MsgFragment newInstance() {
        return new MsgFragment();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EventBus.getDefault().register(this);
        initViews();
    }

    private void initViews() {
        mPresenter = new MsgPresenter(this);
        mPresenter.getMsgCenter();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMsgCountUpdate(MsgCountEvent event) {
        if (event.getType() == 1) {
            mTvLineCount.setText("");
            mTvLineCount.setVisibility(View.GONE);
        } else if (event.getType() == 2) {
            mTvTraceCount.setText("");
            mTvTraceCount.setVisibility(View.GONE);
        } else if (event.getType() == 3) {
            mTvFriendCount.setText("");
            mTvFriendCount.setVisibility(View.GONE);
        }
    }

    @Event({
            R.id.RelativeLayout_Line_Msg,
            R.id.RelativeLayout_Trace_Msg,
            R.id.RelativeLayout_Friend_Msg
    })
    private void click(View view) {
        switch (view.getId()) {
            case R.id.RelativeLayout_Line_Msg: //路线动态
                UiHelper.toLineMsgActivity(getActivity());
                break;
            case R.id.RelativeLayout_Trace_Msg: //足迹动态
                UiHelper.toTraceMsgActivity(getActivity());
                break;
            case R.id.RelativeLayout_Friend_Msg: //好友动态
                UiHelper.toFriendMsgActivity(getActivity());
                break;
        }
    }

    @Override
    public void onResponse(List<MsgCenterInfo> infoList) {
        for (MsgCenterInfo info : infoList) {
            if (info.getKind().equals("line")) { //路线
                mTvLineTime.setText(info.getSubmitTime());
                mTvLineContent.setText(TextUtils.isEmpty(info.getLastMessage()) ? "暂无动态"
                        : info.getLastMessage());
                displayUnReadCount(mTvLineCount, info.getUnreadCount());
            } else if (info.getKind().equals("footprint")) { //足迹
                mTvTraceTime.setText(info.getSubmitTime());
                mTvTraceContent.setText(TextUtils.isEmpty(info.getLastMessage()) ? "暂无动态"
                        : info.getLastMessage());
                displayUnReadCount(mTvTraceCount, info.getUnreadCount());
            } else if (info.getKind().equals("friend")) { //好友
                mTvFriendTime.setText(info.getSubmitTime());
                mTvFriendContent.setText(TextUtils.isEmpty(info.getLastMessage()) ? "暂无动态"
                        : info.getLastMessage());
                displayUnReadCount(mTvFriendCount, info.getUnreadCount());
            }
        }
    }

    private void displayUnReadCount(TextView textView, int count) {
        if (count == 0) {
            textView.setVisibility(View.GONE);
        } else if (count > 0 && count < 10) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(String.valueOf(count));
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText("···");
        }
    }

    @Override
    public void onRefresh(MsgWrapper wrapper) {

    }

    @Override
    public void onLoadMore(MsgWrapper wrapper) {

    }

    @Override
    public void onResponse() {

    }

    @Override
    public void showPop(String content) {
    }

    @Override
    public void showPop(int resId) {
    }
}
