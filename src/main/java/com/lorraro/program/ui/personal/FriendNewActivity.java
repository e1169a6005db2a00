/*
 * Shows a paged list of incoming friend requests and lets the user accept one. FriendListPresenter
 * loads pages of COUNT items: onRefresh replaces the adapter data and onLoadMore appends to it,
 * while two counters track the next offset and the size of the last page, which decides whether
 * more can load. Accepting a row stores that member and calls acceptApply; the no-argument
 * onResponse then reloads the list, posts a FriendUpdateEvent on EventBus and sends a greeting
 * over RongIM, opening a private chat if the send succeeds. The first refresh also marks "friends"
 * messages read through MsgCountPresenter.
 */
package com.lorraro.program.ui.personal;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.bingoogolapple.refreshlayout.BGARefreshViewHolder;

import com.lorraro.program.R;
import com.lorraro.program.data.entity.account.FriendListWrapper;
import com.lorraro.program.data.entity.line.LineMemberInfo;
import com.lorraro.program.data.event.FriendUpdateEvent;
import com.lorraro.program.ui.UiHelper;
import com.lorraro.program.ui.base.BaseActivity;
import com.lorraro.program.ui.message.presenter.MsgCountPresenter;
import com.lorraro.program.ui.message.view.MsgCountView;
import com.lorraro.program.ui.personal.adapter.FriendNewAdapter;
import com.lorraro.program.ui.personal.presenter.FriendListPresenter;
import com.lorraro.program.ui.personal.view.FriendListView;
import com.lorraro.program.utils.Logger;
import com.lorraro.program.utils.ToastUtil;

import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 新朋友(好友申请列表)
 */
@ContentView(R.layout.activity_friend_new)
public class FriendNewActivity extends BaseActivity implements FriendListView, MsgCountView {

    private static final String TAG = "FriendNewActivity";

    /**
     * Page size used for every list request.
     */
    private static final int COUNT = 10;
    /**
     * mCurrent is the offset for the next load-more request, the running total of the counts
     * received; mMoreCurrent is the count from the latest response.
     */
    private int mCurrent = 0, mMoreCurrent = 0;
    /**
     * Keeps markReadMsg to a single call per activity instance.
     */
    private boolean mIsFirstLoad = true;
    private FriendListPresenter mPresenter;
    private MsgCountPresenter mMsgPresenter;

    @ViewInject(R.id.BGARefreshLayout)
    private BGARefreshLayout mBGARefreshLayout;

    @ViewInject(R.id.RecyclerView)
    private RecyclerView mRecyclerView;

    private FriendNewAdapter mAdapter;
    /**
     * Member whose accept request is in flight; sendPrivateMessage reads it after onResponse, so
     * it must be set before acceptApply is called.
     */
    private LineMemberInfo mAcceptMemberInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initViews();
    }

    private void initViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mPresenter = new FriendListPresenter(this);
        mMsgPresenter = new MsgCountPresenter(this);

        // Initial load goes through the refresh path from offset 0.
        mPresenter.loadFriendApplyList(true, 0, COUNT);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new FriendNewAdapter(this);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnAcceptClick(new FriendNewAdapter.OnAcceptClick() {
            @Override
            public void onAcceptClick(LineMemberInfo memberInfo) {
                // Stored before the request so the later success callback knows who was accepted.
                mAcceptMemberInfo = memberInfo;
                mPresenter.acceptApply(memberInfo.getUserId());
            }
        });

        // 设置下拉刷新上拉加载
        BGARefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(this, true);
        mBGARefreshLayout.setRefreshViewHolder(refreshViewHolder);
        mBGARefreshLayout.setDelegate(new BGARefreshLayout.BGARefreshLayoutDelegate() {
            @Override
            public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
                mPresenter.loadFriendApplyList(true, 0, COUNT);
            }

            @Override
            public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
                // A full last page suggests more rows exist: a refresh returning count 10 passes
                // 10 >= 10 and loads from offset 10; if that page returns 4, mCurrent becomes 14
                // and mMoreCurrent 4, so the next pull returns false and no request is made.
                if (mMoreCurrent >= COUNT) {
                    mPresenter.loadFriendApplyList(false, mCurrent, COUNT);
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    @Event(R.id.ImageButton_Friend_Add)
    private void click(View v) {
        switch (v.getId()) {
            case R.id.ImageButton_Friend_Add:
                UiHelper.toFriendAddActivity(this);
                break;
            default:
                break;
        }
    }

    @Override
    public void onResponseUserId(int userId) {

    }

    @Override
    public void onResponse(int count) {

    }

    @Override
    public void onRefresh(FriendListWrapper friendListWrapper) {
        mBGARefreshLayout.endRefreshing();

        List<LineMemberInfo> list = friendListWrapper.getList();
        mAdapter.setData(list);

        // Both counters restart from this page because a refresh begins again at offset 0.
        mMoreCurrent = friendListWrapper.getCount();
        mCurrent = friendListWrapper.getCount();

        if (mIsFirstLoad) {
            mIsFirstLoad = false;
            mMsgPresenter.markReadMsg("friends");
        }
    }

    @Override
    public void onLoadMore(FriendListWrapper friendListWrapper) {
        mBGARefreshLayout.endLoadingMore();

        List<LineMemberInfo> list = friendListWrapper.getList();
        mAdapter.addData(list);

        mMoreCurrent = friendListWrapper.getCount();
        // Adds to the offset so the next page continues after the rows already shown.
        mCurrent += friendListWrapper.getCount();
    }

    @Override
    public void onResponse() {
        // 同意好友添加
        // 重新刷新列表
        mPresenter.loadFriendApplyList(true, 0, COUNT);

        // Tells EventBus subscribers that the friend list changed.
        EventBus.getDefault().post(new FriendUpdateEvent());

        sendPrivateMessage();
    }

    /**
     * 发送私聊消息
     */
    private void sendPrivateMessage() {
        // Builds a RongIM UserInfo keyed by the member's global key and refreshes the cache, so
        // the chat can show the new friend's name and avatar.
        Uri avatar = Uri.parse(mAcceptMemberInfo.getAvatar());
        UserInfo userInfo = new UserInfo(mAcceptMemberInfo.getGlobalKey(), mAcceptMemberInfo.getNickname(), avatar);
        RongIM.getInstance().refreshUserInfoCache(userInfo);
        String content = "我通过了你的好友验证请求，现在我们可以开始聊天了";
        TextMessage textMessage = TextMessage.obtain(content);
        // The member's global key is the target id of the private conversation.
        Message message = Message.obtain(mAcceptMemberInfo.getGlobalKey(), Conversation.ConversationType.PRIVATE, textMessage);
        IRongCallback.ISendMessageCallback callback = new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message message) {
                Logger.d(TAG, "send onAttached");
            }

            @Override
            public void onSuccess(Message message) {
                Logger.d(TAG, "send success");
                // The chat opens only after the message is sent; on error the attempt is only
                // logged and the user stays on this screen.
                RongIM.getInstance().startPrivateChat(FriendNewActivity.this, mAcceptMemberInfo.getGlobalKey(), mAcceptMemberInfo.getNickname());
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                Logger.d(TAG, "send onError");
            }
        };

        // The text is also passed as the push content, with no push data.
        RongIM.getInstance().sendMessage(message, content, null, callback);
    }

    @Override
    public void showPop(String s) {
        ToastUtil.showToast(this, s);
    }

    @Override
    public void showPop(int textResId) {
        ToastUtil.showToast(this, textResId);
    }
}
