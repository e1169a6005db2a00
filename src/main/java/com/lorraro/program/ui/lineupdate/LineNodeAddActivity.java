/*
 * Lets the user pick places (nodes) inside a line's target area and add them to a line, either as
 * plain nodes or to a particular day. Intent extras (or saved state) supply the current target,
 * line type and day info. EditLinePresenter loads the target list and performs the add, and
 * AddNodePresenter loads lower targets and paged node lists; both report back through the
 * EditLineView and AddNodeView callbacks. The fields holding target, lower-target id and POI type
 * are shared filter state, and every reload reads them. A successful add posts a LineUpdateEvent,
 * which this activity also receives and answers by finishing.
 */
package com.lorraro.program.ui.lineupdate;

import android.app.AlertDialog;
import android.content.DialogInterface;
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
import com.lorraro.program.api.ApiConstants;
import com.lorraro.program.data.entity.destination.DestinationNodeWrapper;
import com.lorraro.program.data.entity.destination.LowerTargetInfo;
import com.lorraro.program.data.entity.line.LineDayTransInfo;
import com.lorraro.program.data.entity.line.LineDetailNode;
import com.lorraro.program.data.entity.line.LineDetailTarget;
import com.lorraro.program.data.event.LineNodeSelectEvent;
import com.lorraro.program.data.event.LineUpdateEvent;
import com.lorraro.program.ui.UiHelper;
import com.lorraro.program.ui.base.BaseActivity;
import com.lorraro.program.ui.lineupdate.adapter.LineNodeAddAdapter;
import com.lorraro.program.ui.lineupdate.presenter.AddNodePresenter;
import com.lorraro.program.ui.lineupdate.presenter.EditLinePresenter;
import com.lorraro.program.ui.lineupdate.view.AddNodeView;
import com.lorraro.program.ui.lineupdate.view.EditLineView;
import com.lorraro.program.utils.LineUtil;
import com.lorraro.program.utils.Logger;
import com.lorraro.program.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * The layout, view fields and the click method are bound through xUtils annotations, so the
 * annotated ids must exist in this layout.
 */
@ContentView(R.layout.activity_line_node_add)
public class LineNodeAddActivity extends BaseActivity implements EditLineView, AddNodeView {

    private static final String TAG = "LineNodeAddActivity";
    /**
     * Page size for every node request; onBGARefreshLayoutBeginLoadingMore compares the last
     * page's count against it to decide whether more pages may exist.
     */
    private static final int COUNT = 10;

    public static final String EXTRA_KEY_LINE_TARGET_INFO = "line_target_info";
    public static final String EXTRA_KEY_LINE_DAY_INFO = "day_info";

    @ViewInject(R.id.TextView_Title)
    private TextView mTvTitle;

    @ViewInject(R.id.BGARefreshLayout)
    private BGARefreshLayout mBGARefreshLayout;

    @ViewInject(R.id.LinearLayout_Empty_View)
    private LinearLayout mLlEmptyView;

    @ViewInject(R.id.RecyclerView)
    private RecyclerView mRecyclerView;

    @ViewInject(R.id.TextView_Poi_Type)
    private TextView mTvPoiType;

    @ViewInject(R.id.TextView_Lower_Target_Name)
    private TextView mTvLowerTargetName;

    @ViewInject(R.id.TextView_Add)
    private TextView mTvAdd;

    private LineDetailTarget mTargetInfo;
    private String mLineType;
    private List<LineDetailTarget> mTargetList;
    private AddNodePresenter mNodePresenter;
    private LineNodeAddAdapter mAdapter;
    private EditLinePresenter mEditPresenter;

    /**
     * Offset for the next load-more request: set to the first page's count on refresh and
     * increased by each later page's count.
     */
    private int mCurrent = 0;
    /**
     * Count of the most recent page only, used to tell a full page (maybe more data) from a short
     * one (end reached).
     */
    private int mMoreCurrent = 0;
    /**
     * Default POI type filter; showPoiTypeDialog replaces it with an entry from the
     * poi_type_remark array.
     */
    private String mPoiType = "point";
    /**
     * Filled by onLowerTargetList. It stays null until the first lower-target response arrives.
     */
    private List<LowerTargetInfo> mLowerTargetList;
    /**
     * Lower-target filter passed to every node request; the first choice in the lower-target
     * dialogs and a change of target reset it to this empty value.
     */
    private String mLowerTargetId = "";

    private LineDayTransInfo mDayTrasInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registration here is paired with unregister in onDestroy, so onEventLineUpdate can run
        // for as long as the activity exists.
        EventBus.getDefault().register(this);

        mTargetInfo = getIntent().getParcelableExtra(EXTRA_KEY_LINE_TARGET_INFO);
        mLineType = getIntent().getStringExtra("line_type");
        mDayTrasInfo = getIntent().getParcelableExtra(EXTRA_KEY_LINE_DAY_INFO);

        // Saved state is read only when the intent carried no target, so a target from the intent
        // always takes precedence over restored values.
        if (savedInstanceState != null && mTargetInfo == null) {
            mTargetInfo = savedInstanceState.getParcelable(EXTRA_KEY_LINE_TARGET_INFO);
            mLineType = savedInstanceState.getString("line_type");
            mDayTrasInfo = savedInstanceState.getParcelable(EXTRA_KEY_LINE_DAY_INFO);
        }

        // Must run after the fields above are set, because initViews reads mTargetInfo and
        // mLineType straight away.
        initViews();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(EXTRA_KEY_LINE_TARGET_INFO, mTargetInfo);
        outState.putString("line_type", mLineType);
        outState.putParcelable(EXTRA_KEY_LINE_DAY_INFO, mDayTrasInfo);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventLineUpdate(LineUpdateEvent event) {
        // Any LineUpdateEvent, including the one this activity posts after a successful add,
        // closes this screen.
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

        // For day lines the title is left alone here; onResponse(List) sets it once the target
        // list arrives.
        if (!LineUtil.checkLineDay(mLineType)) {
            mTvTitle.setText(mTargetInfo.getName());
        }

        mAdapter = new LineNodeAddAdapter(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);
        // Each selection change rewrites the add button label with the number of selected nodes,
        // or the multi-select hint when none are selected.
        mAdapter.setOnNodeSelectListener(new LineNodeAddAdapter.OnNodeSelectListener() {
            @Override
            public void nodeSelect() {
                List<LineNodeSelectEvent> nodeSelectList = mAdapter.getSelectList();
                Logger.d(TAG, "select list = " + nodeSelectList.toString());
                if (nodeSelectList.isEmpty()) {
                    mTvAdd.setText("添加（可多选）");
                } else {
                    mTvAdd.setText(String.format("添加（%d）", nodeSelectList.size()));
                }
            }
        });

        mEditPresenter = new EditLinePresenter(this, mTargetInfo.getLineId());
        // The result comes back through onResponse(List<LineDetailTarget>), which also drives
        // day-line loading.
        mEditPresenter.loadTargetList("zone");

        mNodePresenter = new AddNodePresenter(this);
        // Non-day lines can load at once from the intent's target; day lines wait for the first
        // target from the target list.
        if (!LineUtil.checkLineDay(mLineType)) {
            mNodePresenter.loadLowerTargetList(mTargetInfo.getGatherTargetPoiId());
            mNodePresenter.loadNodeList(mTargetInfo.getGatherTargetPoiId(), mLowerTargetId, mPoiType, true, 0, COUNT);
        }

        BGARefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(this, true);
        mBGARefreshLayout.setRefreshViewHolder(refreshViewHolder);
        mBGARefreshLayout.setDelegate(new BGARefreshLayout.BGARefreshLayoutDelegate() {
            @Override
            public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
                mNodePresenter.loadNodeList(mTargetInfo.getGatherTargetPoiId(), mLowerTargetId, mPoiType, true, 0, COUNT);
            }

            @Override
            public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
                // A page shorter than COUNT means the server has no more, so returning false tells
                // the layout not to load more. Example: a last page of 7 gives 7 < 10 and stops,
                // while 10 requests the next page at offset mCurrent.
                if (mMoreCurrent >= COUNT) {
                    mNodePresenter.loadNodeList(mTargetInfo.getGatherTargetPoiId(), mLowerTargetId, mPoiType, false, mCurrent, COUNT);
                    return true;
                }
                return false;
            }
        });
    }

    @Event({R.id.ImageButton_Search, R.id.TextView_Add, R.id.TextView_Title, R.id.RelativeLayout_Poi_Type,
            R.id.RelativeLayout_Lower_Target_Name})
    private void click(View v) {
        switch (v.getId()) {
            case R.id.ImageButton_Search:
                UiHelper.toLineNodeSearchActivity(this, mTargetInfo, mLineType, mDayTrasInfo);
                break;

            case R.id.TextView_Title:
                showTargetListDialog();
                break;

            case R.id.RelativeLayout_Poi_Type:
                showPoiTypeDialog();
                break;

            case R.id.RelativeLayout_Lower_Target_Name:
                // mLowerTargetList stays null until onLowerTargetList runs, so both null and empty
                // fall back to the dialog with only the reset entry.
                if (mLowerTargetList != null && !mLowerTargetList.isEmpty()) {
                    showLowerTargetDialog();
                } else {
                    showEmptyLowerTargetDialog();
                }
                break;

            case R.id.TextView_Add:
                List<LineNodeSelectEvent> nodeSelectList = mAdapter.getSelectList();
                // addNode relies on this check, since it trims the last character of the joined
                // key string and needs at least one selection.
                if (nodeSelectList.isEmpty()) {
                    ToastUtil.showToast(this, "请添加地点");
                } else {
                    Logger.d(TAG, "line type = " + mLineType);
                    if (LineUtil.checkLineDay(mLineType)) {
                        showAddDayNodeDialog();
                    } else {
                        showAddNodeDialog();
                    }
                }
                break;
        }
    }

    private void showTargetListDialog() {
        // Nothing to choose from until onResponse(List) has filled mTargetList with a non-empty
        // list.
        if (mTargetList == null || mTargetList.isEmpty()) return;

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final List<LineDetailTarget> titleList = new ArrayList<>();
        for (LineDetailTarget info : mTargetList) {
            // Duplicates are dropped using LineDetailTarget's equals, so the dialog index maps
            // straight into titleList.
            if (!titleList.contains(info)) {
                titleList.add(info);
            }
        }
        String[] arr = new String[titleList.size()];
        for (int i = 0; i < arr.length; i++) {
            // Labels are 1-based and two spaces apart, for example the first target named A shows
            // as "1  A".
            arr[i] = (i + 1) + "  " + titleList.get(i).getName();
        }
        builder.setItems(arr, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mTargetInfo = titleList.get(which);
                mTvTitle.setText(mTargetInfo.getName());

                // Switching target clears selection, label, lower-target name and filter, then
                // reloads the lower targets and the first node page for the new target, so nothing
                // from the old target remains.
                mAdapter.clearSelectList();
                mTvAdd.setText("添加（可多选）");

                mTvLowerTargetName.setText("全部区域");
                mLowerTargetId = "";
                mNodePresenter.loadLowerTargetList(mTargetInfo.getGatherTargetPoiId());
                mNodePresenter.loadNodeList(mTargetInfo.getGatherTargetPoiId(), mLowerTargetId, mPoiType, true, 0, COUNT);
            }
        });
        builder.create().show();
    }

    private void showAddNodeDialog() {
        // The current target's gather id and the full target list are handed to the dialog; a
        // chosen zone is passed to addNode, and the "new" choice passes a null zone.
        AddNodeDialog dialog = new AddNodeDialog(this, mTargetInfo.getGatherTargetPoiId(), mTargetList);
        dialog.setOnAddNodeClick(new AddNodeDialog.OnAddNodeClick() {
            @Override
            public void onAddClick(String zoneId) {
                addNode(zoneId, null);
            }

            @Override
            public void onAddNewClick() {
                addNode(null, null);
            }
        });
        dialog.show();
    }

    /**
     * Joins selected nodes as "poiId#poiGroup," and drops the final comma. Example: two selections
     * (12, a) and (34, b) give "12#a,34#b," and then "12#a,34#b".
     */
    private void addNode(String zoneId, String dayId) {
        StringBuilder builder = new StringBuilder();
        List<LineNodeSelectEvent> nodeSelectList = mAdapter.getSelectList();
        for (LineNodeSelectEvent event : nodeSelectList) {
            builder.append(event.getPoiId())
                    .append("#")
                    .append(event.getPoiGroup())
                    .append(",");
        }
        String poiKeys = builder.toString();

        String s = ApiConstants.URL_ADD_LINE_NODE_MFW ;
        // Day lines use the same endpoint with "_by_day" appended; the presenter's callback
        // onResponse() fires on success.
        if (LineUtil.checkLineDay(mLineType)) {
            s = s + "_by_day";
        }
        mEditPresenter.addMoreNode(s, zoneId, dayId, poiKeys.substring(0, poiKeys.length() - 1), mTargetInfo.getGatherTargetPoiId());
    }

    private void showAddDayNodeDialog() {
        // Day choices come from the day info extra, so this path depends on mDayTrasInfo having
        // been supplied for day lines.
        AddDayNodeDialog dialog = new AddDayNodeDialog(this, mDayTrasInfo.getDayList(), true);
        dialog.setOnAddNodeClick(new AddDayNodeDialog.OnAddNodeClick() {
            @Override
            public void onAddClick(String dayId) {
                // For day adds the zone is always the current target's own zone, and only the day
                // varies; "new" passes a null day.
                addNode(mTargetInfo.getZoneId(), dayId);
            }

            @Override
            public void onAddNewClick() {
                addNode(mTargetInfo.getZoneId(), null);
            }
        });
        dialog.show();
    }

    private void showPoiTypeDialog() {
        // The two arrays are read in parallel: the display label at index which goes to the view
        // and the remark at the same index becomes the request value, so both arrays must be the
        // same length and order.
        final String[] poiTypeItems = getResources().getStringArray(R.array.poi_type);
        final String[] poiTypeRemarkItems = getResources().getStringArray(R.array.poi_type_remark);

        AlertDialog.Builder build = new AlertDialog.Builder(this);
        build.setItems(poiTypeItems, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mTvPoiType.setText(poiTypeItems[which]);

                mPoiType = poiTypeRemarkItems[which];

                // Changing the type keeps the current target and lower-target filter and restarts
                // paging at offset 0.
                mNodePresenter.loadNodeList(mTargetInfo.getGatherTargetPoiId(), mLowerTargetId, mPoiType, true, 0, COUNT);
            }
        }).create().show();
    }

    private void showEmptyLowerTargetDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final String[] items = new String[]{"全部区域"};
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The dialog's sole entry always resets the lower-target filter before reloading
                // from offset 0.
                mLowerTargetId = "";
                mTvLowerTargetName.setText(items[which]);

                mNodePresenter.loadNodeList(mTargetInfo.getGatherTargetPoiId(), mLowerTargetId, mPoiType, true, 0, COUNT);
            }
        });
        builder.create().show();
    }

    private void showLowerTargetDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // One extra slot for the reset entry at index 0, so item i shows lower target i - 1.
        final String[] items = new String[mLowerTargetList.size() + 1];
        items[0] = "全部区域";
        for (int i = 1; i < items.length; i++) {
            items[i] = mLowerTargetList.get(i - 1).getName();
        }
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Index 0 clears the filter; other indexes shift back by one. Example: which = 2
                // selects mLowerTargetList.get(1).
                if (which == 0) {
                    mLowerTargetId = "";
                } else {
                    mLowerTargetId = mLowerTargetList.get(which -1).getPoiId();
                }
                mTvLowerTargetName.setText(items[which]);

                mNodePresenter.loadNodeList(mTargetInfo.getGatherTargetPoiId(), mLowerTargetId, mPoiType, true, 0, COUNT);
            }
        });
        builder.create().show();
    }

    @Override
    public void onResponse(List<LineDetailTarget> list) {
        mTargetList = list;
        // In day-line mode the title and node list wait for the target list, and the first target
        // is taken as current. An empty list leaves them as they were.
        if (LineUtil.checkLineDay(mLineType) && !mTargetList.isEmpty()) {
            // The first target becomes current, and its lower targets and first node page load
            // with the filters currently held.
            mTargetInfo = mTargetList.get(0);
            mTvTitle.setText(mTargetInfo.getName());

            mNodePresenter.loadLowerTargetList(mTargetInfo.getGatherTargetPoiId());
            mNodePresenter.loadNodeList(mTargetInfo.getGatherTargetPoiId(), mLowerTargetId, mPoiType, true, 0, COUNT);
        }
    }

    @Override
    public void onResponse(DestinationNodeWrapper wrapper) {

    }

    @Override
    public void onRefresh(DestinationNodeWrapper wrapper) {
        // Refresh replaces the adapter data and resets paging: both counters become this page's
        // count, so the next load-more starts right after it.
        mBGARefreshLayout.endRefreshing();
        List<LineDetailNode> list = wrapper.getList();
        mAdapter.setData(list);
        mMoreCurrent = wrapper.getCount();
        mCurrent = wrapper.getCount();

        // A zero count on refresh shows the empty view; load-more never touches it.
        if (mCurrent == 0) {
            mLlEmptyView.setVisibility(View.VISIBLE);
        } else {
            mLlEmptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoadMore(DestinationNodeWrapper wrapper) {
        // Pages are appended and the offset grows by this page's count. Example: after pages of 10
        // and 10, mCurrent is 20 and the next request starts there.
        mBGARefreshLayout.endLoadingMore();
        List<LineDetailNode> list = wrapper.getList();
        mAdapter.addData(list);
        mMoreCurrent = wrapper.getCount();
        mCurrent += wrapper.getCount();
    }

    @Override
    public void onLowerTargetList(List<LowerTargetInfo> list) {
        // Replaces any earlier list; the lower-target click reads it to choose which dialog to
        // show.
        mLowerTargetList = list;
    }

    @Override
    public void onResponse() {
        // Called after a node add succeeds; the posted event reaches onEventLineUpdate here and
        // any other subscriber, closing this screen.
        EventBus.getDefault().post(new LineUpdateEvent());
    }

    @Override
    public void showPop(String s) {
        // Presenters report messages through these two overloads, one for plain text and one for a
        // string resource id.
        ToastUtil.showToast(this, s);
    }

    @Override
    public void showPop(int textResId) {
        ToastUtil.showToast(this, textResId);
    }
}
