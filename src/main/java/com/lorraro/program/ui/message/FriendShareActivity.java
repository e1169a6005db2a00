/*
 * Lets the user pick friends and send each of them a chat message carrying the line invite passed
 * in through the intent. The friend list is fetched page by page by LineFriendPresenter, which
 * calls back into onRefresh and onLoadMore; those callbacks keep the offset and the last page size
 * for the next load-more request. Pressing send refreshes each chosen friend's cached IM profile
 * and sends one private message per friend. All send callbacks share mPendingCount and
 * mSendSuccess, so the page closes with a success toast only after the last callback reports back
 * and none failed.
 */
package com.lorraro.program.ui.message;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.bingoogolapple.refreshlayout.BGARefreshViewHolder;

import com.lorraro.program.R;
import com.lorraro.program.data.db.LineGroupInfo;
import com.lorraro.program.data.entity.account.FriendListWrapper;
import com.lorraro.program.data.entity.line.LineInviteInfo;
import com.lorraro.program.data.entity.line.LineMemberInfo;
import com.lorraro.program.ui.UiHelper;
import com.lorraro.program.ui.base.BaseActivity;
import com.lorraro.program.ui.line.presenter.LineFriendPresenter;
import com.lorraro.program.ui.line.view.LineFriendView;
import com.lorraro.program.ui.message.adapter.FriendShareAdapter;
import com.lorraro.program.ui.message.entity.RcmdChatMessage;
import com.lorraro.program.ui.message.entity.ShareChatMessage;
import com.lorraro.program.utils.Logger;
import com.lorraro.program.utils.ToastUtil;

import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 分享给好友页面
 *
 */

@ContentView(R.layout.activity_friend_share)
public class FriendShareActivity extends BaseActivity implements LineFriendView {

    private static final String TAG = "FriendShareActivity";
    /**
     * Page size for every friend-list request; a returned page this large is taken to mean more
     * pages may exist.
     */
    private static final int COUNT = 10;

    /**
     * Key for the LineInviteInfo being shared, used both as the intent extra and as the
     * saved-state key so a recreated activity reads its own saved copy.
     */
    public static final String EXTRA_KEY_FRIEND_SHARE_INFO = "friend_share_info";

    @ViewInject(R.id.TextView_Send)
    private TextView mTvSend;

    @ViewInject(R.id.RecyclerView)
    private RecyclerView mRecyclerView;

    @ViewInject(R.id.BGARefreshLayout)
    private BGARefreshLayout mBGARefreshLayout;

    @ViewInject(R.id.LinearLayout_Empty_View)
    private LinearLayout mLlEmptyView;

    private LineFriendPresenter mPresenter;
    private FriendShareAdapter mAdapter;

    private int mCurrent = 0; //加载起始位置
    private int mMoreCurrent = 0; //上次加载的个数

    /**
     * Invite content that every outgoing message is built from; onCreate sets it before initViews
     * reads it.
     */
    private LineInviteInfo mInviteInfo;

    /**
     * Cleared by any send error in the current batch and reset to true at the start of each
     * doSend.
     */
    private boolean mSendSuccess = true;
    /**
     * Number of messages in the current batch still waiting for a callback; it is set to the
     * selection size and decremented once per success or error.
     */
    private int mPendingCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mInviteInfo = getIntent().getParcelableExtra(EXTRA_KEY_FRIEND_SHARE_INFO);
        if (savedInstanceState != null) { //恢复数据
            // After recreation the saved copy overrides the intent value, mirroring what
            // onSaveInstanceState stored.
            mInviteInfo = savedInstanceState.getParcelable(EXTRA_KEY_FRIEND_SHARE_INFO);
        }
        initViews();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(EXTRA_KEY_FRIEND_SHARE_INFO, mInviteInfo);
    }

    private void initViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Logger.d(TAG, "LineInviteInfo = " + mInviteInfo.toString());

        mPresenter = new LineFriendPresenter(this);
        // The first page is requested from offset 0, and its result arrives through onRefresh.
        mPresenter.loadFriendList(true, 0, COUNT);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new FriendShareAdapter(this);
        mRecyclerView.setAdapter(mAdapter);
        // Keeps the send button label in step with the selection, e.g. three friends selected
        // gives "(3) 发送", while none restores the plain send text.
        mAdapter.setOnSelectListener(new FriendShareAdapter.OnSelectListener() {
            @Override
            public void onSelect() {
                if (mAdapter.getSelectCount() == 0) {
                    mTvSend.setText(R.string.send);

                } else {
                    mTvSend.setText(String.format("(%d) 发送", mAdapter.getSelectCount()));
                }
            }
        });

        BGARefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(this, true);
        mBGARefreshLayout.setRefreshViewHolder(refreshViewHolder);
        mBGARefreshLayout.setDelegate(new BGARefreshLayout.BGARefreshLayoutDelegate() {
            @Override
            public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
                // Pull-to-refresh always restarts from offset 0, so onRefresh replaces the adapter
                // data and resets both counters.
                mPresenter.loadFriendList(true, 0, COUNT);
            }

            @Override
            public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
                // Only a full previous page (10 or more) suggests more friends exist; e.g. after
                // pages of 10 and 4, mMoreCurrent is 4, and returning false tells the layout no
                // load was started.
                if (mMoreCurrent >= COUNT) {
                    mPresenter.loadFriendList(false, mCurrent , COUNT);
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    /**
     * xUtils binds this handler to clicks on both the empty-view button and the send label.
     */
    @Event(value = {
            R.id.Button_Empty,
            R.id.TextView_Send
    })
    private void click(View view) {
        switch (view.getId()) {
            case R.id.Button_Empty: //去添加好友
                UiHelper.toFriendAddActivity(this);
                break;
            case R.id.TextView_Send: //分享给好友
                doSend();
                break;
        }
    }

    /**
     * With no friend selected it only shows a warning; otherwise it starts a new batch by
     * resetting the shared flag and counter before any message goes out.
     */
    private void doSend() {
        List<LineMemberInfo> selectList = mAdapter.getSelectList();
        if (selectList.isEmpty()) {
            ToastUtil.showToast(this, "至少选择一个好友");
        } else {
            mSendSuccess = true;
            mPendingCount = selectList.size();
            for (LineMemberInfo memberInfo : selectList) {
                // The avatar string is parsed into a Uri so the friend's nickname and avatar can
                // be put into the IM user cache before the message is sent.
                Uri avatarUri = Uri.parse(memberInfo.getAvatar());
                //刷新融云用户信息缓存
                RongIM.getInstance().refreshUserInfoCache(new io.rong.imlib.model.UserInfo(
                        memberInfo.getGlobalKey(), memberInfo.getNickname(), avatarUri));
                // Each send is asynchronous, so the loop ends before any callback runs; completion
                // is tracked in onSendFinished.
                sendPrivateMessage(memberInfo.getGlobalKey());
            }
        }
    }

    /**
     * Called once per send callback; e.g. with three friends selected, two successes and one error
     * bring the count to 0 with mSendSuccess false, so no toast is shown and the activity stays
     * open.
     */
    private void onSendFinished() {
        mPendingCount--;
        if (mPendingCount == 0 && mSendSuccess) {
            showPop("发送成功");
            finish();
        }
    }

    //分享
    private void sendPrivateMessage(String globalKey) {
        // An empty share type sends a recommendation message carrying the invite's own URL; any
        // other type sends a share message whose URL is built from the line id.
        if (TextUtils.isEmpty(mInviteInfo.getShareType())) {
            RcmdChatMessage rcmdChatMessage = new RcmdChatMessage(mInviteInfo.getLineId(),
                    mInviteInfo.getTitle(), mInviteInfo.getDesc(), mInviteInfo.getImage(),
                    mInviteInfo.getUrl(), mInviteInfo.getNodes());
            io.rong.imlib.model.Message message = io.rong.imlib.model.Message.obtain(globalKey,
                    Conversation.ConversationType.PRIVATE, rcmdChatMessage);
            // Title and description are passed as the two text arguments of sendMessage, while the
            // share branch below passes the title for both.
            RongIM.getInstance().sendMessage(message, mInviteInfo.getTitle(),
                    mInviteInfo.getDesc(), new IRongCallback.ISendMessageCallback() {
                        @Override
                        public void onAttached(io.rong.imlib.model.Message message) {
                            Logger.d(TAG, "send onAttached");
                        }

                        @Override
                        public void onSuccess(io.rong.imlib.model.Message message) {
                            Logger.d(TAG, "send success");
                            onSendFinished();
                        }

                        @Override
                        public void onError(io.rong.imlib.model.Message message, RongIMClient.ErrorCode errorCode) {
                            Logger.d(TAG, "send onError");
                            // The flag is set before onSendFinished so that the last callback,
                            // even if it is this error, sees the batch as failed.
                            mSendSuccess = false;
                            onSendFinished();
                        }
                    });
        } else {
            ShareChatMessage shareChatMessage = new ShareChatMessage(mInviteInfo.getLineId(),
                    mInviteInfo.getTitle(), mInviteInfo.getDesc(), mInviteInfo.getImage(),
                    mInviteInfo.getNodes());
            shareChatMessage.setShareType(mInviteInfo.getShareType());
            String url;
            // Share type "1" selects the line-detail page, and every other non-empty type selects
            // the travel-notes detail page; both are keyed by lineId.
            if (mInviteInfo.getShareType().equals("1")) { //路线详情
                url = "https://m.travel-app.example/tls/open/web/line/detail?lineId="
                        + mInviteInfo.getLineId();
            } else { //游记详情
                url = "https://m.travel-app.example/tls/open/web/travels/detail?lineId="
                        + mInviteInfo.getLineId();
            }
            shareChatMessage.setUrl(url);
            io.rong.imlib.model.Message message = io.rong.imlib.model.Message.obtain(globalKey,
                    Conversation.ConversationType.PRIVATE, shareChatMessage);
            RongIM.getInstance().sendMessage(message, mInviteInfo.getTitle(),
                    mInviteInfo.getTitle(), new IRongCallback.ISendMessageCallback() {
                        @Override
                        public void onAttached(io.rong.imlib.model.Message message) {
                            Logger.d(TAG, "send onAttached");
                        }

                        @Override
                        public void onSuccess(io.rong.imlib.model.Message message) {
                            Logger.d(TAG, "send success");
                            onSendFinished();
                        }

                        @Override
                        public void onError(io.rong.imlib.model.Message message, RongIMClient.ErrorCode errorCode) {
                            Logger.d(TAG, "send onError");
                            mSendSuccess = false;
                            onSendFinished();
                        }
                    });
        }
    }

    /**
     * Handles the result of an offset-0 load: it replaces the list and sets both the offset and
     * the last page size to the returned count, so 10 friends give an offset of 10 for the next
     * load-more. Only this path shows the empty view, when the count is 0.
     */
    @Override
    public void onRefresh(FriendListWrapper wrapper) {
        mBGARefreshLayout.endRefreshing();
        List<LineMemberInfo> list = wrapper.getList();
        mAdapter.setData(list);
        mMoreCurrent = wrapper.getCount();
        mCurrent = wrapper.getCount();
        if (mCurrent == 0) { //当前无数据，显示空白页
            mLlEmptyView.setVisibility(View.VISIBLE);
        } else {
            mLlEmptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Appends a later page; the offset grows by the returned count, while mMoreCurrent holds only
     * this page's count, which decides whether another load-more may start.
     */
    @Override
    public void onLoadMore(FriendListWrapper wrapper) {
        mBGARefreshLayout.endLoadingMore();
        List<LineMemberInfo> list = wrapper.getList();
        mAdapter.addData(list);
        mMoreCurrent = wrapper.getCount();
        mCurrent += wrapper.getCount();
    }

    @Override
    public void onResponse(LineGroupInfo group) {

    }

    @Override
    public void onResponse() {

    }

    @Override
    public void showPop(String content) {
        ToastUtil.showToast(this, content);
    }

    @Override
    public void showPop(int resId) {
        ToastUtil.showToast(this, resId);
    }
}
