/*
 * Shows destinations fetched by a presenter as a grid, rebuilt into one flat list of group headers
 * and entries. initViews creates the presenter and adapter and starts the first load, and
 * pull-to-refresh repeats that load. doLoad empties the shared mSortList before each request.
 * onResponse then appends a hot group and the lettered groups to it, installs a four-column grid
 * in which headers span the whole row, and hands the list to the adapter. getDestType picks both
 * the request URL and the grouping style; it returns the foreign type here and is protected, so it
 * can be overridden.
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
import com.lorraro.program.ui.destination.adapter.DestTextListAdapter;
import com.lorraro.program.ui.destination.presenter.DestPresenter;
import com.lorraro.program.ui.destination.view.DestView;
import com.lorraro.program.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * @description : 国外的目的地列表
 */

@ContentView(R.layout.fragment_domestic_list)
public class ForeignTextListFragment extends BaseFragment implements DestView {

    @ViewInject(R.id.RecyclerView)
    private RecyclerView mRecyclerView;
    @ViewInject(R.id.BGARefreshLayout)
    private BGARefreshLayout mBGARefreshLayout;

    private DestPresenter mPresenter;
    private DestTextListAdapter mAdapter;
    /**
     * Compared with getDestType in doLoad and onResponse to choose the URL and the grouping
     * routine.
     */
    protected static final int TYPE_FOREIGN = 1;
    protected static final int TYPE_DOMESTIC = 2;

    /**
     * The single list that the adapter shows and the span lookup reads; header rows are entries
     * whose isHeader is true.
     */
    private List<DestinationInfo> mSortList = new ArrayList<>();

    public static ForeignTextListFragment newInstance() {
        return new ForeignTextListFragment();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    private void initViews() {
        mPresenter = new DestPresenter(this);
        //文字
        mAdapter = new DestTextListAdapter(getActivity());
        mRecyclerView.setAdapter(mAdapter);
        // The first load is issued directly, before the refresh layout is set up; onResponse still
        // calls endRefreshing when the data arrives.
        doLoad();

        BGARefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(getActivity(), false);
        mBGARefreshLayout.setRefreshViewHolder(refreshViewHolder);
        mBGARefreshLayout.setDelegate(new BGARefreshLayout.BGARefreshLayoutDelegate() {
            @Override
            public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
                doLoad();
            }

            @Override
            public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
                // Returning false declines load-more, so this list only supports pull-to-refresh.
                return false;
            }
        });


    }

    private void doLoad() {
        // Clearing first empties the screen while the request runs; without it every refresh would
        // append another copy of every group to mSortList.
        mSortList.clear();
        mAdapter.notifyDataSetChanged();
        if (getDestType() == TYPE_FOREIGN) {
            mPresenter.loadTopDestList(ApiConstants.URL_FOREIGN_TOP_DEST);
        } else {
            mPresenter.loadTopDestList(ApiConstants.URL_DOMESTIC_TOP_DEST);
        }
    }

    protected int getDestType() {
        return TYPE_FOREIGN;
    }


    @Override
    public void onResponse() {

    }

    @Override
    public void onResponse(List<DestinationInfo> list) {
        mBGARefreshLayout.endRefreshing();
        if (getDestType() == TYPE_FOREIGN) {
            addHot(list);
            sortForeignList(list);
        } else {
            addHot(list);
            sortDomesticList(list);
        }

        // A new four-column manager is installed on each response. For example, a header followed
        // by 6 entries lays out as a full-width header row, a row of 4 and a row of 2.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 4);
        mRecyclerView.setLayoutManager(layoutManager);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {


            @Override
            public int getSpanSize(int position) {
                // The position indexes mSortList directly, so mSortList must stay the same list
                // that is passed to the adapter.
                return (mSortList.get(position).isHeader()) ? 4 : 1;
            }
        });

        mAdapter.setData(mSortList);
    }

    /**
     * Copies hot entries in input order and inserts the "热门" header at index 0 only if at least
     * one was found, so an empty hot set adds nothing. Hot entries are not removed from list, so
     * they can appear again under their letter group.
     */
    private void addHot(List<DestinationInfo> list) {
        for (DestinationInfo dest : list) {
            if (dest.isHot()) {
                mSortList.add(dest);
            }
        }
        if (!mSortList.isEmpty()) {
            mSortList.add(0, new DestinationInfo("热门", true));
        }
    }

    /**
     * For each code in Constants.UPPERCASES, in order, this scans the whole list and appends the
     * matching entries. A header is added before a code's first match, so codes without entries
     * get no header. Entries whose group code is not in UPPERCASES are left out entirely.
     */
    private void sortForeignList(List<DestinationInfo> list) {
        String curGroupCode = "";
        for (String groupCode : Constants.UPPERCASES) {
            for (DestinationInfo info : list) {
                if (info.getGroupCode().equals(groupCode)) {
                    if (!groupCode.equals(curGroupCode)) {
                        curGroupCode = groupCode;
                        DestinationInfo bean = new DestinationInfo(curGroupCode, true);
                        mSortList.add(bean);
                    }
                    mSortList.add(info);
                }
            }
        }
    }

    /**
     * Adds a single "#" header, then all entries ordered by their position of group code in
     * UPPERCASES, with no header for each letter.
     */
    private void sortDomesticList(List<DestinationInfo> list) {
        DestinationInfo bean = new DestinationInfo("#", true);
        mSortList.add(bean);
        for (String groupCode : Constants.UPPERCASES) {
            for (DestinationInfo info : list) {
                if (info.getGroupCode().equals(groupCode)) {
                    mSortList.add(info);
                }
            }
        }
    }


    @Override
    public void showPop(String tip) {
        // Ends the refresh indicator so it does not keep spinning after a failure; mSortList stays
        // cleared, so the list stays empty.
        mBGARefreshLayout.endRefreshing();
        ToastUtil.showToast(getActivity(), tip);
    }

    @Override
    public void showPop(int resId) {
        mBGARefreshLayout.endRefreshing();
        ToastUtil.showToast(getActivity(), resId);
    }
}
