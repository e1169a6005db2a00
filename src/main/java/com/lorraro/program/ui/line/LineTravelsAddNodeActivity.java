/*
 * Shows the candidate nodes for one zone and day of a line, loaded through TravelsNodePresenter
 * with the zone id, day id and a geo string taken from the intent. The same load runs once on
 * start and again on each pull-to-refresh. onResponse fills the adapter, stops the refresh
 * indicator and toggles the empty view. A search button hands the target info on to the search
 * screen, and any TravelsPoiSelectEvent closes this screen.
 */
package com.lorraro.program.ui.line;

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
import com.lorraro.program.data.entity.line.LineDetailNode;
import com.lorraro.program.data.entity.line.LineDetailTarget;
import com.lorraro.program.data.event.TravelsPoiSelectEvent;
import com.lorraro.program.ui.UiHelper;
import com.lorraro.program.ui.base.BaseActivity;
import com.lorraro.program.ui.line.presenter.TravelsNodePresenter;
import com.lorraro.program.ui.line.view.TravelsNodeView;
import com.lorraro.program.ui.lineupdate.adapter.LineTravelsNodeAddAdapter;
import com.lorraro.program.utils.Logger;
import com.lorraro.program.utils.ToastUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_travels_add_node)
public class LineTravelsAddNodeActivity extends BaseActivity implements TravelsNodeView {

    public static final String EXTRA_KEY_SELECT_NODE_ID = "node_id";
    public static final String EXTRA_KEY_LINE_TARGET_INFO = "line_target_info";
    public static final String EXTRA_KEY_GEO_STR = "geo_str";

    private static final String TAG = LineTravelsAddNodeActivity.class.getSimpleName();
    @ViewInject(R.id.BGARefreshLayout)
    private BGARefreshLayout mBGARefreshLayout;
    @ViewInject(R.id.RecyclerView)
    private RecyclerView mRecyclerView;
    @ViewInject(R.id.LinearLayout_Empty_View)
    private LinearLayout mLlEmptyView;

    /**
     * Handed to the adapter as the selected node id; it is not otherwise used here.
     */
    private String mSelectNodeId;

    private LineTravelsNodeAddAdapter mAdapter;

    private LineDetailTarget mTargetInfo;

    private TravelsNodePresenter mPresenter;

    /**
     * Passed unchanged to every list load and otherwise only logged.
     */
    private String mGeoStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        mTargetInfo = getIntent().getParcelableExtra(EXTRA_KEY_LINE_TARGET_INFO);
        mSelectNodeId = getIntent().getStringExtra(EXTRA_KEY_SELECT_NODE_ID);
        mGeoStr = getIntent().getStringExtra(EXTRA_KEY_GEO_STR);
        // All three saved values are restored together, and only when the intent had no target
        // info. If the intent did have it, the intent's node id and geo string are kept even when
        // null.
        if (savedInstanceState != null && mTargetInfo == null) {
            mTargetInfo =
                    savedInstanceState.getParcelable(EXTRA_KEY_LINE_TARGET_INFO);
            mSelectNodeId = savedInstanceState.getString(EXTRA_KEY_SELECT_NODE_ID);
            mGeoStr = savedInstanceState.getString(EXTRA_KEY_GEO_STR);
        }

        // initViews reads mTargetInfo's zone and day ids, so the target info must be present by
        // now.
        initViews();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(EXTRA_KEY_LINE_TARGET_INFO, mTargetInfo);
        outState.putString(EXTRA_KEY_SELECT_NODE_ID, mSelectNodeId);
        outState.putString(EXTRA_KEY_GEO_STR, mGeoStr);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventTravelsPoiSelect(TravelsPoiSelectEvent event) {
        finish();
    }

    private void initViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Logger.d(TAG, "geoStr = " + mGeoStr);
        mAdapter = new LineTravelsNodeAddAdapter(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setSelectNodeId(mSelectNodeId);
        mPresenter = new TravelsNodePresenter(this);
        // Initial load; the refresh delegate below repeats exactly this call.
        mPresenter.loadLineNodeList(mTargetInfo.getZoneId(), mTargetInfo.getDayId(), mGeoStr);
        BGARefreshViewHolder refreshViewHolder =
                new BGANormalRefreshViewHolder(this, false);
        mBGARefreshLayout.setRefreshViewHolder(refreshViewHolder);
        mBGARefreshLayout.setDelegate(new BGARefreshLayout.BGARefreshLayoutDelegate() {
            @Override
            public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
                // Pull-to-refresh reloads the whole list with the same arguments. Results come
                // back through onResponse, which ends the refresh.
                mPresenter.loadLineNodeList(mTargetInfo.getZoneId(), mTargetInfo.getDayId(), mGeoStr);
            }

            @Override
            public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
                // Returning false tells the refresh layout that no load-more has started, so this
                // list has no paging.
                return false;
            }
        });
    }

    @Event(value = R.id.ImageButton_Search,
            type = View.OnClickListener.class)
    private void click(View v) {
        switch (v.getId()) {
            case R.id.ImageButton_Search:
                // Passes only the target info; the search screen reads its line id, name and
                // gather target poi id.
                UiHelper.toLineTravelsNodeSearchActivity(this, mTargetInfo);
                break;
            default:
                break;
        }
    }

    @Override
    public void onResponse(List<LineDetailNode> list) {
        // Ends the refresh first so the indicator stops whether or not the list is empty. The
        // adapter receives the list as it is, null included.
        mBGARefreshLayout.endRefreshing();
        mAdapter.setData(list);
        if (list == null || list.isEmpty()) {
            mLlEmptyView.setVisibility(View.VISIBLE);
        } else {
            mLlEmptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResponse() {

    }

    @Override
    public void showPop(String pop) {
        ToastUtil.showToast(this, pop);
    }

    @Override
    public void showPop(int id) {
        ToastUtil.showToast(this, id);
    }
}
