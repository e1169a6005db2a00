/*
 * Shows a paged list of best itineraries with pull-to-refresh and pull-up load-more, backed by a
 * LineListPresenter that reports back through the LineListView callbacks. A refresh always asks
 * for offset 0, and each load-more asks for the next page from the running total kept in mCurrent.
 * onRefresh replaces the adapter data and resets both counters, while onLoadMore appends and adds
 * to the total. Either showPop overload ends both the refresh and the load-more animation, so a
 * failed request never leaves the layout spinning.
 */
package com.lorraro.program.ui.discover;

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
import com.lorraro.program.data.entity.line.LineListInfo;
import com.lorraro.program.data.entity.line.LineListWrapper;
import com.lorraro.program.ui.UiHelper;
import com.lorraro.program.ui.base.BaseActivity;
import com.lorraro.program.ui.discover.adapter.BestLineAdapter;
import com.lorraro.program.ui.line.presenter.LineListPresenter;
import com.lorraro.program.ui.line.view.LineListView;
import com.lorraro.program.utils.ToastUtil;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 精品行程
 */
@ContentView(R.layout.activity_best_line)
public class BestLineActivity extends BaseActivity implements LineListView {

    /**
     * Also the threshold for paging: load-more is only attempted when the last reply reported at
     * least this many items.
     */
    private static final int COUNT = 10;    // 每页加载条数

    @ViewInject(R.id.RecyclerView)
    private RecyclerView mRecyclerView;
    @ViewInject(R.id.BGARefreshLayout)
    private BGARefreshLayout mBGARefreshLayout;
    @ViewInject(R.id.LinearLayout_Empty_View)
    private LinearLayout mLlEmptyView;

    private BestLineAdapter mAdapter;
    private LineListPresenter mPresenter;

    /**
     * Offset for the next load-more request; reset by onRefresh and increased by onLoadMore.
     */
    private int mCurrent = 0;           // 已加载的总条数
    /**
     * A value below COUNT marks the last page and stops further load-more requests.
     */
    private int mMoreCurrent = 0;           // 上次加载返回的条数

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

        mAdapter = new BestLineAdapter(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);

        mPresenter = new LineListPresenter(this);
        // The first page is requested with the refresh flag, so its result arrives in onRefresh
        // like a pull-to-refresh.
        mPresenter.loadBestLineList(true, 0, COUNT);

        BGARefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(this, true);
        mBGARefreshLayout.setRefreshViewHolder(refreshViewHolder);
        mBGARefreshLayout.setDelegate(new BGARefreshLayout.BGARefreshLayoutDelegate() {
            @Override
            public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
                mPresenter.loadBestLineList(true, 0, COUNT);
            }

            @Override
            public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
                // Example: a first page reporting 10 sets both counters to 10, so pulling up asks
                // for offset 10; if that reports 4, mCurrent becomes 14, mMoreCurrent 4, and later
                // pulls return false with no request.
                if (mMoreCurrent >= COUNT) {
                    mPresenter.loadBestLineList(false, mCurrent, COUNT);
                    return true;
                }
                return false;
            }
        });
    }

    @Event(R.id.ImageButton_Search)
    private void click(View view) {
        switch (view.getId()) {
            case R.id.ImageButton_Search:
                UiHelper.toLineSearchActivity(this, "");
                break;
        }
    }

    @Override
    public void onResponse() {

    }

    @Override
    public void onRefresh(LineListWrapper wrapper) {
        mBGARefreshLayout.endRefreshing();

        List<LineListInfo> list = wrapper.getList();
        mAdapter.setData(list);

        // Both counters come from the wrapper's count rather than the list size, so paging follows
        // what the server reports.
        mMoreCurrent = wrapper.getCount();
        mCurrent = wrapper.getCount();
        if (mCurrent == 0) {
            mLlEmptyView.setVisibility(View.VISIBLE);
        } else {
            mLlEmptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoadMore(LineListWrapper wrapper) {
        mBGARefreshLayout.endLoadingMore();

        List<LineListInfo> list = wrapper.getList();
        mAdapter.addData(list);

        mMoreCurrent = wrapper.getCount();
        // Adds to the total instead of replacing it, so the next offset moves past all pages
        // loaded so far.
        mCurrent += wrapper.getCount();
    }

    @Override
    public void showPop(String msg) {
        // Both animations are ended because the error may come from either a refresh or a
        // load-more request.
        mBGARefreshLayout.endRefreshing();
        mBGARefreshLayout.endLoadingMore();
        ToastUtil.showToast(this, msg);
    }

    @Override
    public void showPop(int resId) {
        mBGARefreshLayout.endRefreshing();
        mBGARefreshLayout.endLoadingMore();
        ToastUtil.showToast(this, resId);
    }
}
