/*
 * Shows foreign destinations as a three-column grid with a letter index beside it, as one page of
 * the destination picker. Loading and refreshing work as in the domestic list, but
 * onResponse(list) clears and rebuilds both the row list and mHeaderMap, which maps each group
 * letter to the position of its header row. initIndex then lists the map's keys in sorted order,
 * and tapping one scrolls the grid to that header. The hosting activity pushes the current
 * selection in through setSelectList.
 */
package com.lorraro.program.ui.destination;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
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
import com.lorraro.program.ui.destination.adapter.DestIndexAdapter;
import com.lorraro.program.ui.destination.adapter.DestListForeignAdapter;
import com.lorraro.program.ui.destination.presenter.DestPresenter;
import com.lorraro.program.ui.destination.view.DestView;
import com.lorraro.program.utils.Logger;
import com.lorraro.program.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 类名：ForeignListFragment.java
 * 类描述：国外目的地列表界面
 */
@ContentView(R.layout.fragment_foreign_list)
public class ForeignListFragment extends BaseFragment implements DestView {

    private static final String TAG = "ForeignListFragment";

    @ViewInject(R.id.BGARefreshLayout)
    private BGARefreshLayout mBGARefreshLayout;

    @ViewInject(R.id.RecyclerView)
    private RecyclerView mRecyclerView;

    @ViewInject(R.id.RecyclerView_Index)
    private RecyclerView mRecyclerViewIndex;

    /** 包含头部的目的地列表 */
    private List<DestinationInfo> mSortList = new ArrayList<>();

    /** 分组字母与其头部在列表中的位置 */
    private Map<String, Integer> mHeaderMap = new HashMap<>();

    /**
     * Position of the header last jumped to from the index, starting at the top; only index taps
     * update it, not manual scrolling.
     */
    private int mCurrentIndex = 0;

    /** 新规路线id,已有路线需要知道哪个路线来添加 */
    private String mLineId;

    private DestPresenter mPresenter;
    private DestListForeignAdapter mAdapter;
    private DestIndexAdapter mIndexAdapter;

    /**
     * 获取实例
     * @param lineId 当前路线id
     * @return 返回实例
     */
    public static ForeignListFragment newInstance(String lineId) {
        ForeignListFragment fragment = new ForeignListFragment();

        Bundle args = new Bundle();
        args.putString("line_id", lineId);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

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
        // 初始化列表
        mAdapter = new DestListForeignAdapter(getActivity());
        mAdapter.setLineId(mLineId);
        mRecyclerView.setAdapter(mAdapter);
        // # maps to position 0, the top of the list, so the index offers a jump to the start;
        // onResponse restores this entry after clearing.
        mHeaderMap.put("#", 0);

        // 获取数据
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
                return false;
            }
        });
    }

    /**
     * 加载国外目的地数据
     */
    private void doLoad() {
        // Unlike the domestic list, rows are not cleared here but in onResponse, so the old rows
        // stay visible until new data arrives.
        String url = ApiConstants.URL_FOREIGN_TOP_DEST;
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
        mSortList.clear();
        mHeaderMap.clear();
        mHeaderMap.put("#", 0);

        // 增加热门
        addHot(list);
        // 国外目的地排序
        sortForeignList(list);

        // 设置适配器
        final GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        mRecyclerView.setLayoutManager(layoutManager);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Same span rule as the domestic grid: header rows fill all three columns, entries
                // one cell.
                return mSortList.get(position).isHeader() ? 3 : 1;
            }
        });
        mAdapter.setData(mSortList);

        // 初始化索引
        initIndex();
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
     * @param list 国外目的地数据列表
     */
    private void addHot(List<DestinationInfo> list) {
        for (DestinationInfo info : list) {
            if (info.isHot()) {
                mSortList.add(info);
            }
        }
        if (!mSortList.isEmpty()) {
            mSortList.add(0, new DestinationInfo("热门", true));
        }
    }

    /**
     * 国外目的地排序
     * @param list 国外目的地数据列表
     */
    private void sortForeignList(List<DestinationInfo> list) {
        // header remembers the last letter that received a header row, so a letter with entries
        // gets its header before its first entry and no second one while it is processed; letters
        // with no entries get neither a header nor an index key.
        String header = "";
        for (String upper : Constants.UPPERCASES) {
            for (DestinationInfo info : list) {
                if (info.getGroupCode().equals(upper)) {
                    if (!upper.equals(header)) {
                        header = upper;
                        DestinationInfo headerInfo = new DestinationInfo(header, true);
                        mSortList.add(headerInfo);
                        // Records where the header sits, e.g. 热门 at 0 with two hot entries at 1
                        // and 2 puts the first letter header at 3.
                        mHeaderMap.put(upper, mSortList.indexOf(headerInfo));
                    }
                    mSortList.add(info);
                }
            }
        }
        Logger.d(TAG, "Header Map :" + mHeaderMap.toString());
    }

    /**
     * 初始化索引
     */
    private void initIndex() {
        // Rebuilt on every response, since mHeaderMap changes with the data.
        List<String> data = new ArrayList<>();
        for (String key : mHeaderMap.keySet()) {
            data.add(key);
        }
        // Sorting puts # first, as it orders before uppercase letters, then the letters
        // alphabetically; HashMap key order alone is unspecified.
        Collections.sort(data);
        mIndexAdapter = new DestIndexAdapter(getActivity(), data);
        mRecyclerViewIndex.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerViewIndex.setAdapter(mIndexAdapter);
        mIndexAdapter.setOnIndexClickListener(new DestIndexAdapter.OnIndexClickListener() {
            @Override
            public void onClick(String groupCode) {
                // A group code that is not a key does nothing.
                for (String key : mHeaderMap.keySet()) {
                    if (key.equals(groupCode)) {
                        int index = mHeaderMap.get(key);
                        Logger.d(TAG, "index = " + index);
                        // scrollToPosition only scrolls until the position is visible, so a header
                        // further down would stop at the bottom edge; asking for the next position
                        // shows at least one entry under it. E.g. from 0 to a header at 3 the grid
                        // scrolls to 4, while going back up scrolls to the header itself, which
                        // then sits at the top.
                        if (index > mCurrentIndex) {
                            mRecyclerView.scrollToPosition(index + 1);
                        } else {
                            mRecyclerView.scrollToPosition(index);
                        }

                        mCurrentIndex = index;
                        break;
                    }
                }
            }
        });
    }
}
