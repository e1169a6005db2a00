package com.lorraro.program.ui.personal;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.bingoogolapple.refreshlayout.BGARefreshViewHolder;

import com.lorraro.program.R;
import com.lorraro.program.data.entity.account.FriendListWrapper;
import com.lorraro.program.data.entity.line.LineMemberInfo;
import com.lorraro.program.data.event.FriendUpdateEvent;
import com.lorraro.program.data.event.MsgCountEvent;
import com.lorraro.program.ui.UiHelper;
import com.lorraro.program.ui.base.BaseActivity;
import com.lorraro.program.ui.message.presenter.MsgCountPresenter;
import com.lorraro.program.ui.message.view.MsgCountView;
import com.lorraro.program.ui.personal.adapter.FriendListAdapter;
import com.lorraro.program.ui.personal.presenter.FriendListPresenter;
import com.lorraro.program.ui.personal.view.FriendListView;
import com.lorraro.program.utils.ToastUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Paged friend list with pull-to-refresh and load-more. Pages hold COUNT items, and mCurrent is
 * the offset for the next page.
 */
@ContentView(R.layout.activity_friend)
public class FriendActivity extends BaseActivity implements FriendListView, MsgCountView {

    @ViewInject(R.id.BGARefreshLayout)
    private BGARefreshLayout mBGARefreshLayout;
    @ViewInject(R.id.RecyclerView)
    private RecyclerView mRecyclerView;
    @ViewInject(R.id.LinearLayout_Empty_View)
    private LinearLayout mLlEmptyView;

    private FriendListAdapter mAdapter;
    private FriendListPresenter mPresenter;
    private MsgCountPresenter mMsgPresenter;
    /**
     * Page size. A page shorter than this ends load-more.
     */
    private static final int COUNT = 10;
    /**
     * Size of the last page received, used only to decide whether more may exist.
     */
    private int mMoreCurrent = 0;
    private int mCurrent = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMsgCountUpdate(MsgCountEvent event) {
        // Only events of type 3 trigger a recount for "friends".
        if (event.getType() == 3) {
            mMsgPresenter.loadUnreadMsgCount("friends");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventFriendUpdate(FriendUpdateEvent event) {
        // Reloads from offset 0, replacing the whole list.
        mPresenter.loadFriendList(true, 0, COUNT);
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
        // The list is first loaded only after this count returns. onResponse(int) builds the
        // adapter and then requests the first page.
        mMsgPresenter.loadUnreadMsgCount("friends");

        BGARefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(this, true);
        mBGARefreshLayout.setRefreshViewHolder(refreshViewHolder);
        mBGARefreshLayout.setDelegate(new BGARefreshLayout.BGARefreshLayoutDelegate() {

            @Override
            public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout bgaRefreshLayout) {
                mPresenter.loadFriendList(true, 0, COUNT);
            }

            @Override
            public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout bgaRefreshLayout) {
                boolean result = false;
                // 上一页不满一页时没有更多数据
                if (mMoreCurrent >= COUNT) {
                    result = true;
                    mPresenter.loadFriendList(false, mCurrent, COUNT);
                }
                return result;
            }
        });
    }

    @Event({R.id.Button_Empty})
    private void click(View view) {
        switch (view.getId()) {
            case R.id.Button_Empty:
                UiHelper.toFriendAddActivity(this);
                break;
        }
    }

    @Override
    public void onResponseUserId(int userId) {

    }

    @Override
    public void onResponse(int data) {
        // The adapter is created only here, so the list callbacks depend on the unread count
        // having arrived first.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new FriendListAdapter(this);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setUnreadCount(data);

        mPresenter.loadFriendList(true, 0, COUNT);
    }

    @Override
    public void onResponse() {

    }

    @Override
    public void onRefresh(FriendListWrapper wrapper) {
        mBGARefreshLayout.endRefreshing();
        List<LineMemberInfo> list = wrapper.getList();
        mAdapter.setData(list);
        // A refresh sets both counters to the page size, so the next offset equals the number of
        // items shown. An empty page shows the empty view.
        mMoreCurrent = wrapper.getCount();
        mCurrent = wrapper.getCount();
        if (mCurrent == 0) {
            mLlEmptyView.setVisibility(View.VISIBLE);
        } else {
            mLlEmptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoadMore(FriendListWrapper wrapper) {
        mBGARefreshLayout.endLoadingMore();
        List<LineMemberInfo> list = wrapper.getList();
        mAdapter.addData(list);
        mMoreCurrent = wrapper.getCount();
        // The offset grows by each page received: pages of 10 and 10 make the next request start
        // at 20.
        mCurrent += wrapper.getCount();
    }

    @Override
    public void showPop(String message) {
        ToastUtil.showToast(this, message);
    }

    @Override
    public void showPop(int textResId) {
        ToastUtil.showToast(this, textResId);
    }

}
