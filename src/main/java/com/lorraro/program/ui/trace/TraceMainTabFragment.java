/*
 * Trace tab that shows the user's own trace count followed by a paged list of friend trace counts.
 * loadMyTraceCount always comes first: its response rebuilds the adapter and only then requests
 * the first page of COUNT friend entries, so friend pages depend on that order. Pull-to-refresh
 * reloads page one, and load-more asks for the next page starting at offset mCurrent. A
 * TraceUpdateEvent, posted by the other trace screens, restarts the whole sequence.
 */
package com.lorraro.program.ui.trace;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.bingoogolapple.refreshlayout.BGARefreshViewHolder;

import com.lorraro.program.R;
import com.lorraro.program.data.entity.trace.TraceCountInfo;
import com.lorraro.program.data.entity.trace.TraceCountWrapper;
import com.lorraro.program.data.event.TraceUpdateEvent;
import com.lorraro.program.ui.UiHelper;
import com.lorraro.program.ui.base.BaseFragment;
import com.lorraro.program.ui.trace.adapter.TraceCountAdapter;
import com.lorraro.program.ui.trace.presenter.TraceCountPresenter;
import com.lorraro.program.ui.trace.view.TraceCountView;
import com.lorraro.program.utils.ToastUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_trace_tab)
public class TraceMainTabFragment extends BaseFragment implements TraceCountView {

    private static final String TAG = "TraceMainTabFragment";

    /**
     * Page size for friend requests; a page with fewer entries than this ends load-more.
     */
    private static final int COUNT = 10;

    @ViewInject(R.id.LinearLayout_Empty_View)
    private LinearLayout mLlEmptyView;
    @ViewInject(R.id.BGARefreshLayout)
    private BGARefreshLayout mBGARefreshLayout;
    @ViewInject(R.id.RecyclerView)
    private RecyclerView mRecyclerView;

    private TraceCountAdapter mAdapter;
    private TraceCountPresenter mPresenter;

    /**
     * mCurrent is the offset for the next friend page, summed over loaded pages. mMoreCurrent is
     * the count of the last page received and decides whether more may be loaded.
     */
    private int mCurrent = 0;
    private int mMoreCurrent = 0;

    public static TraceMainTabFragment newInstance() {
        return new TraceMainTabFragment();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EventBus.getDefault().register(this);

        initViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventUserInfoUpdate(TraceUpdateEvent event) {
        // Restarts from the own count, which rebuilds the adapter and then reloads friend page
        // one.
        mPresenter.loadMyTraceCount();
    }

    private void initViews() {
        mPresenter = new TraceCountPresenter(this);
        mPresenter.loadMyTraceCount();

        BGARefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(getActivity(), true);
        mBGARefreshLayout.setRefreshViewHolder(refreshViewHolder);
        mBGARefreshLayout.setDelegate(new BGARefreshLayout.BGARefreshLayoutDelegate() {
            @Override
            public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
                if (mAdapter == null) {
                    // No adapter yet: request the own count again, whose response loads the list.
                    mBGARefreshLayout.endRefreshing();
                    mPresenter.loadMyTraceCount();
                    return;
                }
                // Refresh always restarts at offset 0; onRefresh then replaces the adapter data
                // and resets both counters.
                mPresenter.loadFriendTraceCount(true, 0, COUNT);
            }

            @Override
            public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
                // Load-more only continues after a full page. With COUNT 10, a last page of 10
                // requests offset mCurrent (10, then 20, and so on), while a page of 7 returns
                // false so the layout stops loading.
                boolean canLoadMore = mMoreCurrent >= COUNT;
                if (canLoadMore) {
                    mPresenter.loadFriendTraceCount(false, mCurrent, COUNT);
                }
                return canLoadMore;
            }
        });
    }


    @Event(value = {R.id.Button_Empty})
    private void click(View view) {
        switch (view.getId()) {
            case R.id.Button_Empty:
                UiHelper.toFriendActivity(getActivity());
                break;
        }
    }

    @Override
    public void onResponse(TraceCountInfo countInfo) {
        // A fresh adapter is built on every own-count response, which drops previously loaded
        // friend pages until page one arrives again.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new TraceCountAdapter(getActivity());
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setMyTraceCount(countInfo);

        // Friend data is requested here and on refresh, in both cases after an adapter exists.
        mPresenter.loadFriendTraceCount(true, 0, COUNT);
    }

    @Override
    public void onRefresh(TraceCountWrapper wrapper) {
        mBGARefreshLayout.endRefreshing();

        List<TraceCountInfo> list = wrapper.getList();
        mAdapter.setData(list);

        // Both counters restart from this page's wrapper.getCount(): a first page of 10 sets both
        // to 10 and allows load-more, and a count of 0 shows the empty view.
        mMoreCurrent = wrapper.getCount();
        mCurrent = wrapper.getCount();

        if (mCurrent == 0) {
            mLlEmptyView.setVisibility(View.VISIBLE);
        } else {
            mLlEmptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoadMore(TraceCountWrapper wrapper) {
        mBGARefreshLayout.endLoadingMore();

        List<TraceCountInfo> list = wrapper.getList();
        mAdapter.addData(list);

        mMoreCurrent = wrapper.getCount();
        // The offset accumulates, so pages of 10 and 10 leave mCurrent at 20, while mMoreCurrent
        // keeps only the latest page's count for the next canLoadMore check.
        mCurrent += wrapper.getCount();
    }

    @Override
    public void onResponse() {

    }

    @Override
    public void showPop(String msg) {
        ToastUtil.showToast(getActivity(), msg);
    }

    @Override
    public void showPop(int resId) {
        ToastUtil.showToast(getActivity(), resId);
    }

}
