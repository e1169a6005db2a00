/*
 * Shows the user's line activity reminders as a paged, pull-to-refresh list backed by
 * MsgPresenter, and every request is tagged with the "line" message type. Refresh loads from
 * offset 0 and load-more continues from the running offset, with results returned through
 * onRefresh and onLoadMore. After the first refresh result arrives, the presenter is asked once to
 * mark this type's messages as read.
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
import com.lorraro.program.ui.message.adapter.LineMsgAdapter;
import com.lorraro.program.ui.message.presenter.MsgPresenter;
import com.lorraro.program.ui.message.view.MsgView;
import com.lorraro.program.utils.ToastUtil;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 路线动态提醒
 *
 */

@ContentView(R.layout.activity_line_msg)
public class LineMsgActivity extends BaseActivity implements MsgView {

    private static final String TAG = "LineMsgActivity";
    private static final int COUNT = 10;
    /**
     * Message type sent with every list request and with the mark-read call, so both act on the
     * same category.
     */
    private static final String TYPE = "line";

    @ViewInject(R.id.RecyclerView)
    private RecyclerView mRecyclerView;

    @ViewInject(R.id.BGARefreshLayout)
    private BGARefreshLayout mBGARefreshLayout;

    @ViewInject(R.id.LinearLayout_Empty_View)
    private LinearLayout mLlEmptyView;

    private MsgPresenter mPresenter;

    private LineMsgAdapter mAdapter;

    private int mCurrent = 0; //加载起始位置
    private int mMoreCurrent = 0; //上次加载的个数

    private boolean mIsFirstLoad = true; //首次加载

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
        // The initial load starts from offset 0, and its result arrives via onRefresh, which also
        // triggers the one-time mark-read.
        mPresenter.loadLineMsgList(true, 0, COUNT, TYPE);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new LineMsgAdapter(this);
        mRecyclerView.setAdapter(mAdapter);

        BGARefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(this, true);
        mBGARefreshLayout.setRefreshViewHolder(refreshViewHolder);
        mBGARefreshLayout.setDelegate(new BGARefreshLayout.BGARefreshLayoutDelegate() {
            @Override
            public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
                mPresenter.loadLineMsgList(true, 0, COUNT, TYPE);
            }

            @Override
            public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
                // Load-more runs only when the previous page was full (10 or more); returning
                // false tells the layout no request was started.
                if (mMoreCurrent >= COUNT) {
                    mPresenter.loadLineMsgList(false, mCurrent, COUNT, TYPE);
                    return true;
                } else {
                    return false;
                }
            }
        });

    }

    /**
     * Replaces the adapter data and resets the offset to the returned count, e.g. 10 messages mean
     * the next load-more asks from offset 10, while a count of 0 shows the empty view.
     */
    @Override
    public void onRefresh(MsgWrapper wrapper) {
        mBGARefreshLayout.endRefreshing();
        List<MsgInfo> list = wrapper.getList();
        mAdapter.setData(list);
        mMoreCurrent = wrapper.getCount();
        mCurrent = wrapper.getCount();
        if (mCurrent == 0) { //当前无数据，显示空白页
            mLlEmptyView.setVisibility(View.VISIBLE);
        } else {
            mLlEmptyView.setVisibility(View.GONE);
        }

        // Because the flag is cleared here, later pull-to-refresh results skip the mark-read
        // request.
        if (mIsFirstLoad) {
            mIsFirstLoad = false;
            mPresenter.markReadMsg(TYPE);
        }
    }

    /**
     * The offset grows by each page's count, e.g. 10 then 7 gives 17, and an mMoreCurrent of 7
     * stops further load-more.
     */
    @Override
    public void onLoadMore(MsgWrapper wrapper) {
        mBGARefreshLayout.endLoadingMore();
        List<MsgInfo> list = wrapper.getList();
        mAdapter.addData(list);
        mMoreCurrent = wrapper.getCount();
        mCurrent += wrapper.getCount();
    }

    @Override
    public void onResponse(List<MsgCenterInfo> infoList) {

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
