/*
 * Shows domestic destinations as a three-column grid on one page of the destination picker.
 * onViewCreated reads the line id, builds the adapter and starts a load, and pull-to-refresh
 * repeats that load. When the presenter answers through onResponse(list), the rows are rebuilt as
 * an optional 热门 header with the hot entries, then one # header followed by the entries ordered by
 * group code; header rows take a full grid row. The hosting activity pushes the current selection
 * in through setSelectList, and errors end the refresh and show a toast.
 */
package com.lorraro.program.ui.destination;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.bingoogolapple.refreshlayout.BGARefreshViewHolder;

import com.lorraro.program.R;
import com.lorraro.program.api.ApiConstants;
import com.lorraro.program.data.entity.destination.DestinationInfo;
import com.lorraro.program.global.Constants;
import com.lorraro.program.ui.base.BaseFragment;
import com.lorraro.program.ui.destination.adapter.DestListAdapter;
import com.lorraro.program.ui.destination.presenter.DestPresenter;
import com.lorraro.program.ui.destination.view.DestView;
import com.lorraro.program.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 类名：DomesticListFragment.java
 * 类描述：国内目的地列表
 */
@ContentView(R.layout.fragment_domestic_list)
public class DomesticListFragment extends BaseFragment implements DestView {

    @ViewInject(R.id.RecyclerView)
    private RecyclerView mRecyclerView;

    @ViewInject(R.id.BGARefreshLayout)
    private BGARefreshLayout mBGARefreshLayout;

    /** 包含头部的目的地列表 */
    private List<DestinationInfo> mSortList = new ArrayList<>();

    /** 新规路线id,已有路线需要知道哪个路线来添加 */
    private String mLineId;

    private DestPresenter mPresenter;

    private DestListAdapter mAdapter;

    /**
     * 获取实例
     * @param lineId 当前路线id
     * @return 返回实例
     */
    public static DomesticListFragment newInstance(String lineId) {
        DomesticListFragment fragment = new DomesticListFragment();

        Bundle args = new Bundle();
        args.putString("line_id", lineId);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // newInstance puts the id in the arguments; a saved state, written by onSaveInstanceState,
        // takes precedence.
        mLineId = getArguments().getString("line_id");

        if (savedInstanceState != null) {
            mLineId = savedInstanceState.getString("line_id");
        }

        initViews();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("line_id", mLineId);
    }

    /**
     * 初始化View
     */
    private void initViews() {
        mPresenter = new DestPresenter(this);
        mAdapter = new DestListAdapter(getActivity(), true);
        mAdapter.setLineId(mLineId);
        mRecyclerView.setAdapter(mAdapter);

        // The first load runs before the refresh layout is configured; onResponse and showPop end
        // refreshing either way.
        doLoad();

        // 设置下拉刷新控件
        BGARefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(getActivity(), false);
        mBGARefreshLayout.setRefreshViewHolder(refreshViewHolder);

        mBGARefreshLayout.setDelegate(new BGARefreshLayout.BGARefreshLayoutDelegate() {
            @Override
            public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
                doLoad();
            }

            @Override
            public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
                // Returning false means no load-more is started, so the grid holds only what one
                // request returns.
                return false;
            }
        });
    }

    /**
     * 加载国内目的地数据
     */
    private void doLoad() {
        // Rows are cleared before each request because addHot and sortDomesticList only append to
        // mSortList.
        mSortList.clear();
        mAdapter.notifyDataSetChanged();
        String url = ApiConstants.URL_DOMESTIC_TOP_DEST;
        mPresenter.loadTopDestList(url);
    }

    /**
     * 设置选中列表
     * @param selectList 选中列表
     */
    public void setSelectList(List<DestinationInfo> selectList) {
        mAdapter.setSelectList(selectList);
    }

    @Override
    public void onResponse(List<DestinationInfo> list) {
        mBGARefreshLayout.endRefreshing();

        // 增加热门
        addHot(list);
        // 国内目的地排序
        sortDomesticList(list);

        // 设置适配器
        final GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        mRecyclerView.setLayoutManager(layoutManager);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Headers span all three columns and entries take one cell, e.g. 热门 plus five hot
                // entries lays out as a full-width header, then a row of three and a row of two.
                return mSortList.get(position).isHeader() ? 3 : 1;
            }
        });
        mAdapter.setData(mSortList);
    }

    @Override
    public void onResponse() {
        // ignore
    }

    @Override
    public void showPop(String msg) {
        mBGARefreshLayout.endRefreshing();
        ToastUtil.showToast(getActivity(), msg);
    }

    @Override
    public void showPop(int msgResId) {
        mBGARefreshLayout.endRefreshing();
        ToastUtil.showToast(getActivity(), msgResId);
    }

    /**
     * 添加热门
     * @param list 国内目的地数据列表
     */
    private void addHot(List<DestinationInfo> list) {
        for (DestinationInfo info : list) {
            if (info.isHot()) {
                // Hot entries stay in the input list, so they appear again under #.
                mSortList.add(info);
            }
        }
        if (!mSortList.isEmpty()) {
            // The header is inserted only when at least one hot entry exists.
            mSortList.add(0, new DestinationInfo("热门", true));
        }
    }

    /**
     * 国内目的地排序
     * @param list 国内目的地数据列表
     */
    private void sortDomesticList(List<DestinationInfo> list) {
        // One # header covers all groups. Entries are taken value by value in Constants.UPPERCASES
        // order, keeping input order within a value; entries whose group code matches none of
        // those values are left out.
        mSortList.add(new DestinationInfo("#", true));
        for (String upper : Constants.UPPERCASES) {
            for (DestinationInfo info : list) {
                if (info.getGroupCode().equals(upper)) {
                    mSortList.add(info);
                }
            }
        }
    }
}
