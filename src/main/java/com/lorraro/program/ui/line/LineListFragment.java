/*
 * Shows the paged list of followed lines loaded from ApiConstants.URL_ATTENTION_LINE_LIST, with
 * pull-to-refresh and load-more. LineListPresenter returns pages through onRefresh and onLoadMore,
 * which update LineListAdapter and the offset counters. Each row's setting click opens an option
 * dialog whose second option cancels that line through the presenter. After the cancel succeeds,
 * onResponse reloads the first page. Errors stop both refresh animations before showing a toast.
 */
package com.lorraro.program.ui.line;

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
import com.lorraro.program.api.ApiConstants;
import com.lorraro.program.data.entity.line.LineListInfo;
import com.lorraro.program.data.entity.line.LineListWrapper;
import com.lorraro.program.ui.base.BaseFragment;
import com.lorraro.program.ui.line.adapter.LineListAdapter;
import com.lorraro.program.ui.line.presenter.LineListPresenter;
import com.lorraro.program.ui.line.view.LineListView;
import com.lorraro.program.ui.personal.SomeOptionDialog;
import com.lorraro.program.utils.ToastUtil;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_line_list)
public class LineListFragment extends BaseFragment implements LineListView {

    /**
     * Page size for each request, and also the minimum size the last page must reach before
     * another page is requested.
     */
    private static final int COUNT=10;//每页数量

    @ViewInject(R.id.LinearLayout_Empty_View)
    private LinearLayout mLlEmptyView;
    @ViewInject(R.id.BGARefreshLayout)
    private BGARefreshLayout mBGARefreshLayout;
    @ViewInject(R.id.RecyclerView)
    private RecyclerView mRecyclerView;
    private LineListAdapter mAdapter;
    /**
     * Offset of the next page, equal to the number of rows loaded since the last refresh.
     */
    private int mCurrent=0;
    /**
     * Row count of the latest page; a page shorter than COUNT ends paging.
     */
    private int mMoreCurrent=0;

    private LineListPresenter mPresenter;

    /**
     * Takes no arguments, because every instance loads the same followed-lines endpoint.
     */
    public static LineListFragment newInstance() {
        LineListFragment fragment = new LineListFragment();
        return fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    private void initViews() {
        mAdapter =new LineListAdapter(getActivity(),true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false));
        mRecyclerView.setAdapter(mAdapter);
        mPresenter=new LineListPresenter(this);
        // The first page is requested before the refresh layout is configured; the response
        // arrives through onRefresh.
        mPresenter.loadLineList(true, ApiConstants.URL_ATTENTION_LINE_LIST,0,COUNT);
        BGARefreshViewHolder refreshViewHolder=new BGANormalRefreshViewHolder(getActivity(),true);
        mBGARefreshLayout.setRefreshViewHolder(refreshViewHolder);
        mBGARefreshLayout.setDelegate(new BGARefreshLayout.BGARefreshLayoutDelegate() {
            @Override
            public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout bgaRefreshLayout) {
                mPresenter.loadLineList(true, ApiConstants.URL_ATTENTION_LINE_LIST,0,COUNT);
            }

            @Override
            public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout bgaRefreshLayout) {
                // Example: pages of 10 and then 7 give offsets 10 and then 17. After the 7-row
                // page this check fails, and returning false means no further request is sent.
                if(mMoreCurrent>=COUNT){
                    mPresenter.loadLineList(false, ApiConstants.URL_ATTENTION_LINE_LIST,mCurrent,COUNT);
                    return true;
                }else {
                    return false;
                }
            }
        });
        mAdapter.setOnSettingClick(new LineListAdapter.OnSettingClick() {
            @Override
            public void settingClick(String id) {
                showSettionDialog(id);
            }
        });
    }

    private void showSettionDialog(final String id) {
        // The dialog is built with 2 options, labelled share and unfollow.
        SomeOptionDialog dialog=new SomeOptionDialog(getActivity(),2);
        dialog.setOp2Labels("分享","取消关注");
        dialog.setOnOpListener(new SomeOptionDialog.OnOpListener() {
            @Override
            public void op1Click() {
            }

            @Override
            public void op2Click() {
                // Only the second option acts. It asks the presenter to cancel the line with this
                // row's id, and success comes back through onResponse.
                mPresenter.doCancel(id);
            }

            @Override
            public void op3Click() {

            }
        });
        dialog.show();
    }

    @Override
    public void onRefresh(LineListWrapper wrapper) {
        mBGARefreshLayout.endRefreshing();
        List<LineListInfo> list=wrapper.getList();
        mAdapter.setData(list);
        mMoreCurrent=wrapper.getCount();
        // A refresh resets the offset to the size of the first page rather than adding to it.
        mCurrent=wrapper.getCount();
        // The empty view is shown only when the first page has no rows.
        if(mCurrent==0){
            mLlEmptyView.setVisibility(View.VISIBLE);
        }else{
            mLlEmptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoadMore(LineListWrapper wrapper) {
        mBGARefreshLayout.endLoadingMore();
        List<LineListInfo> list=wrapper.getList();
        mAdapter.addData(list);
        mMoreCurrent=wrapper.getCount();
        // Accumulates the offset so the next load-more starts after all rows already shown.
        mCurrent+=wrapper.getCount();
    }

    @Override
    public void onResponse() {
        //刷新
        mPresenter.loadLineList(true, ApiConstants.URL_ATTENTION_LINE_LIST,0,COUNT);
    }

    @Override
    public void showPop(String message) {
        // Both animations are ended because the failed request may have been either a refresh or a
        // load-more.
        mBGARefreshLayout.endRefreshing();
        mBGARefreshLayout.endLoadingMore();
        ToastUtil.showToast(getActivity(),message);
    }

    @Override
    public void showPop(int messageId) {
        mBGARefreshLayout.endRefreshing();
        mBGARefreshLayout.endLoadingMore();
        ToastUtil.showToast(getActivity(),messageId);
    }
}
