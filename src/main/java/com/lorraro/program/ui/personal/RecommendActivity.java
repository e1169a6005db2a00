/*
 * Shows recommended lines in a paged list with pull-to-refresh and load-more. RcmdPresenter loads
 * pages of COUNT items and calls back either onRefresh, which replaces the list and resets both
 * counters, or onLoadMore, which appends and advances the offset. mCurrent is the offset for the
 * next page and mMoreCurrent is the size of the last page. Load-more is only requested when the
 * last page came back full.
 */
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
import com.lorraro.program.data.entity.line.RcmdInfo;
import com.lorraro.program.data.entity.line.RcmdWrapper;
import com.lorraro.program.ui.base.BaseActivity;
import com.lorraro.program.ui.personal.adapter.RecommendAdapter;
import com.lorraro.program.ui.personal.presenter.RcmdPresenter;
import com.lorraro.program.ui.personal.view.RcmdView;
import com.lorraro.program.utils.ToastUtil;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 功能：推荐线路
 */
@ContentView(R.layout.activity_recommend)
public class RecommendActivity extends BaseActivity implements RcmdView {

    private static final String TAG = "RecommendActivity";

    /**
     * Page size for every request. It also marks a full page when deciding whether more may exist.
     */
    private static final int COUNT = 10;

    @ViewInject(R.id.RecyclerView)
    private RecyclerView mRecyclerView;

    @ViewInject(R.id.BGARefreshLayout)
    private BGARefreshLayout mBGARefreshLayout;

    @ViewInject(R.id.LinearLayout_Empty_View)
    private LinearLayout mLlEmptyView;

    private RecommendAdapter mAdapter;
    private RcmdPresenter mPresenter;

    /**
     * mCurrent counts items loaded so far and is the offset of the next page. mMoreCurrent is the
     * count of the most recent page.
     */
    private int mCurrent = 0;
    private int mMoreCurrent = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initViews();
    }

    @SuppressWarnings("ConstantConditions")
    private void initViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mAdapter = new RecommendAdapter(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setAdapter(mAdapter);

        mPresenter = new RcmdPresenter(this);
        // The first load is a refresh from offset 0, so its result goes through onRefresh.
        mPresenter.loadRecommendLineList(true, 0, COUNT);

        BGARefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(this, true);
        mBGARefreshLayout.setRefreshViewHolder(refreshViewHolder);
        mBGARefreshLayout.setDelegate(new BGARefreshLayout.BGARefreshLayoutDelegate() {
            @Override
            public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
                mPresenter.loadRecommendLineList(true, 0, COUNT);
            }

            @Override
            public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
                boolean ret = false;
                // A page smaller than COUNT is taken as the end, and returning false tells the
                // layout no load started. For example, with pages of 10 and then 4, mMoreCurrent
                // becomes 4 and load-more stops.
                if (mMoreCurrent >= COUNT) {
                    mPresenter.loadRecommendLineList(false, mCurrent, COUNT);
                    ret = true;
                }
                return ret;
            }
        });
    }

    @Override
    public void onRefresh(RcmdWrapper wrapper) {
        mBGARefreshLayout.endRefreshing();

        List<RcmdInfo> list = wrapper.getList();
        mAdapter.setData(list);

        // A refresh resets both counters to the size of the new first page. A count of 0 shows the
        // empty view.
        mMoreCurrent = wrapper.getCount();
        mCurrent = wrapper.getCount();

        if (mCurrent == 0) {
            mLlEmptyView.setVisibility(View.VISIBLE);
        } else {
            mLlEmptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoadMore(RcmdWrapper wrapper) {
        mBGARefreshLayout.endLoadingMore();

        List<RcmdInfo> list = wrapper.getList();
        mAdapter.addData(list);

        mMoreCurrent = wrapper.getCount();
        // The offset grows by each page's count; for example, 10 + 10 = 20, so the next request
        // starts at 20.
        mCurrent += wrapper.getCount();
    }

    @Override
    public void onResponse() {
    }

    @Override
    public void showPop(String msg) {
        ToastUtil.showToast(this, msg);
    }

    @Override
    public void showPop(int resId) {
        ToastUtil.showToast(this, resId);
    }
}
