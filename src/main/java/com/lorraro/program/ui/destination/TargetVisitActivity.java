/*
 * Lists the friends who visited a target destination, fetched COUNT at a time. The target arrives
 * as a Parcelable intent extra, or as the saved copy when the activity is recreated. Its name sets
 * the title and its POI id keys every presenter request. onRefresh replaces the adapter data and
 * resets the paging counters, while onLoadMore appends rows and advances them. The load-more
 * delegate only requests another page when the latest response reported at least COUNT items.
 */
package com.lorraro.program.ui.destination;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.bingoogolapple.refreshlayout.BGARefreshViewHolder;

import com.lorraro.program.R;
import com.lorraro.program.data.db.LineGroupInfo;
import com.lorraro.program.data.entity.account.FriendListWrapper;
import com.lorraro.program.data.entity.line.LineDetailTarget;
import com.lorraro.program.data.entity.line.LineMemberInfo;
import com.lorraro.program.ui.base.BaseActivity;
import com.lorraro.program.ui.destination.adapter.TargetVisitAdapter;
import com.lorraro.program.ui.line.presenter.LineFriendPresenter;
import com.lorraro.program.ui.line.view.LineFriendView;
import com.lorraro.program.utils.ToastUtil;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * @description: 目的地 访问的好友列表
 */

@ContentView(R.layout.activity_target_visit)
public class TargetVisitActivity extends BaseActivity implements LineFriendView {
    /**
     * The same key is used for the intent extra and for the saved-state bundle.
     */
    public static final String EXTRA_KEY_TARGET_INFO = "target_info";

    private static final String TAG = "TargetVisitActivity";

    /**
     * Page size for each request, and also the threshold that decides whether load-more is
     * attempted.
     */
    private static final int COUNT = 10;
    @ViewInject(R.id.TextView_Title)
    private TextView mTvTitle;
    @ViewInject(R.id.RecyclerView)
    private RecyclerView mRecyclerView;
    @ViewInject(R.id.BGARefreshLayout)
    private BGARefreshLayout mBGARefreshLayout;
    @ViewInject(R.id.LinearLayout_Empty_View)
    private LinearLayout mLlEmptyView; //空布局

    private TargetVisitAdapter mAdapter;
    private LineFriendPresenter mPresenter;
    private LineDetailTarget mTargetInfo;
    /**
     * mCurrent is the offset of the next page, the sum of counts received since the last refresh;
     * mMoreCurrent holds only the latest page's count. For example, a refresh returning 10 sets
     * both to 10; a load-more returning 4 makes them 14 and 4, so the next load-more is declined.
     */
    private int mCurrent = 0;
    private int mMoreCurrent = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTargetInfo = getIntent().getParcelableExtra(EXTRA_KEY_TARGET_INFO);
        // Saved state, when present, overrides the intent extra.
        if (savedInstanceState != null) {
            mTargetInfo = savedInstanceState.getParcelable(EXTRA_KEY_TARGET_INFO);
        }
        initViews();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(EXTRA_KEY_TARGET_INFO, mTargetInfo);
    }

    private void initViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Precondition: the intent or the saved state must carry the target, because it is
        // dereferenced here without a null check.
        mTvTitle.setText(String.format("%s好友列表", mTargetInfo.getName()));

        mPresenter = new LineFriendPresenter(this);
        // First page: refresh flag true, offset 0, COUNT items.
        mPresenter.loadVisitorList(true, 0, COUNT, mTargetInfo.getGatherTargetPoiId()); //访问该目的地的好友列表

        mRecyclerView.setLayoutManager(new LinearLayoutManager((this)));
        mAdapter = new TargetVisitAdapter((this));
        mRecyclerView.setAdapter(mAdapter);

        BGARefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(this, true);
        mBGARefreshLayout.setRefreshViewHolder(refreshViewHolder);
        mBGARefreshLayout.setDelegate(new BGARefreshLayout.BGARefreshLayoutDelegate() {
            @Override
            public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
                mPresenter.loadVisitorList(true, 0, COUNT, mTargetInfo.getGatherTargetPoiId());
            }

            @Override
            public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
                // Returning true tells the layout that a load is running, which onLoadMore ends;
                // returning false stops load-more when the previous page came back short of COUNT.
                if (mMoreCurrent >= COUNT) {
                    mPresenter.loadVisitorList(false, mCurrent, COUNT, mTargetInfo.getGatherTargetPoiId());
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    @Override
    public void onResponse(LineGroupInfo groupInfo) {

    }

    @Override
    public void onRefresh(FriendListWrapper friendListWrapper) {
        mBGARefreshLayout.endRefreshing();
        List<LineMemberInfo> list = friendListWrapper.getList();
        mAdapter.setData(list);
        // The wrapper's count is taken as the number of items in this page, so a refresh restarts
        // the offset from it.
        mMoreCurrent = friendListWrapper.getCount();
        mCurrent = friendListWrapper.getCount();

        // The empty view depends only on the refresh count; onLoadMore never changes it.
        if (mCurrent == 0) {
            mLlEmptyView.setVisibility(View.VISIBLE);
        } else {
            mLlEmptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoadMore(FriendListWrapper friendListWrapper) {
        mBGARefreshLayout.endLoadingMore();
        List<LineMemberInfo> list = friendListWrapper.getList();
        mAdapter.addData(list);
        mMoreCurrent = friendListWrapper.getCount();
        mCurrent += friendListWrapper.getCount();
    }

    @Override
    public void onResponse() {

    }

    @Override
    public void showPop(String tip) {
        // Both indicators are ended because the failed request may have been either a refresh or a
        // load-more.
        mBGARefreshLayout.endRefreshing();
        mBGARefreshLayout.endLoadingMore();
        ToastUtil.showToast(this, tip);
    }

    @Override
    public void showPop(int resId) {
        mBGARefreshLayout.endRefreshing();
        mBGARefreshLayout.endLoadingMore();
        ToastUtil.showToast(this, resId);
    }
}
