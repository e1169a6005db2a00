/*
 * Shows the footprint-type message list with pull-to-refresh and paging, talking to MsgPresenter
 * through the MsgView callbacks it implements. Setup in onCreate starts the first load and wires
 * up the refresh layout. The presenter answers first-page loads through onRefresh and later pages
 * through onLoadMore. Both callbacks update the paging state in mCurrent and mMoreCurrent, which
 * the load-more handler reads to choose the next offset and to decide whether to fetch at all.
 * After the first refresh, this type's messages are marked read once.
 */
package com.lorraro.program.ui.message;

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
import com.lorraro.program.data.entity.message.MsgCenterInfo;
import com.lorraro.program.data.entity.message.MsgInfo;
import com.lorraro.program.data.entity.message.MsgWrapper;
import com.lorraro.program.ui.base.BaseActivity;
import com.lorraro.program.ui.message.adapter.TraceMsgAdapter;
import com.lorraro.program.ui.message.presenter.MsgPresenter;
import com.lorraro.program.ui.message.view.MsgView;
import com.lorraro.program.utils.ToastUtil;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 功能描述：足迹消息界面
 */
@ContentView(R.layout.activity_trace_msg)
public class TraceMsgActivity extends BaseActivity implements MsgView {
    @ViewInject(R.id.RecyclerView)
    private RecyclerView mRecyclerView;
    @ViewInject(R.id.BGARefreshLayout)
    private BGARefreshLayout mBGARefreshLayout;
    @ViewInject(R.id.LinearLayout_Empty_View)
    private LinearLayout mLlEmptyView;


    private MsgPresenter mPresenter;
    private TraceMsgAdapter mAdapter;

    private static final String TAG = TraceMsgActivity.class.getSimpleName();
    /**
     * mCurrent is the start offset for the next page, summed over the pages loaded so far.
     * mMoreCurrent holds only the latest wrapper's count and decides whether a further page is
     * requested.
     */
    private int mCurrent = 0, mMoreCurrent = 0;
    /**
     * Page size passed on every load; a latest count below this is taken to mean there is nothing
     * more to fetch.
     */
    private static final int COUNT = 10;
    private static final String TYPE = "footprint";
    private boolean mIsFirstLoad = true;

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

        mPresenter = new MsgPresenter(this);
        // The first argument true asks for the refresh path, so the answer arrives in onRefresh,
        // starting from offset 0.
        mPresenter.loadMsgList(true, 0, COUNT, TYPE);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new TraceMsgAdapter(this);
        mRecyclerView.setAdapter(mAdapter);

        BGARefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(this, true);
        mBGARefreshLayout.setRefreshViewHolder(refreshViewHolder);
        mBGARefreshLayout.setDelegate(new BGARefreshLayout.BGARefreshLayoutDelegate() {
            @Override
            public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
                mPresenter.loadMsgList(true, 0, COUNT, TYPE);
            }

            @Override
            public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
                // Paging continues only after a full page. A refresh returning 10 makes the next
                // request start at offset 10; if that returns 4, mMoreCurrent becomes 4 and the
                // following pull-up returns false, so the layout stops loading more.
                if (mMoreCurrent >= COUNT) {
                    mPresenter.loadMsgList(false, mCurrent, COUNT, TYPE);
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    @Override
    public void onResponse(List<MsgCenterInfo> list) {

    }

    @Override
    public void onRefresh(MsgWrapper wrapper) {
        mBGARefreshLayout.endRefreshing();
        List<MsgInfo> list = wrapper.getList();
        mAdapter.setData(list);

        mMoreCurrent = wrapper.getCount();
        // A refresh restarts the running offset from its own count, dropping whatever earlier
        // load-more pages had added.
        mCurrent = wrapper.getCount();

        // A count of zero from the refresh means nothing to show, so the empty placeholder
        // replaces the list.
        if (mCurrent == 0) {
            mLlEmptyView.setVisibility(View.VISIBLE);
        } else {
            mLlEmptyView.setVisibility(View.GONE);
        }

        // 第一次加载时，标记已读
        if (mIsFirstLoad) {
            // The flag is cleared before the request, so later pull-to-refresh calls don't send
            // the mark-read request again.
            mIsFirstLoad = false;
            mPresenter.markReadMsg(TYPE);
        }
    }

    @Override
    public void onLoadMore(MsgWrapper wrapper) {
        mBGARefreshLayout.endLoadingMore();
        List<MsgInfo> list = wrapper.getList();
        mAdapter.addData(list);

        mMoreCurrent = wrapper.getCount();
        // Appending grows the offset: counts of 10 then 4 give 14 as the next start.
        mCurrent += wrapper.getCount();
    }

    @Override
    public void onResponse() {

    }

    @Override
    public void showPop(String text) {
        ToastUtil.showToast(this, text);
    }

    @Override
    public void showPop(int resId) {
        ToastUtil.showToast(this, resId);
    }
}
