/*
 * Runs an editable two-pane view of one travel line: a left list of targets, which are days or
 * zones depending on the line type, and a right list holding the nodes of the selected target,
 * with drag reordering and deletion in both lists. Each edit goes through EditLinePresenter; a
 * successful edit posts LineUpdateEvent, which this fragment receives and answers by reloading the
 * list, so every change ends in onResponse(List). The shared mTargetIndex chooses which target's
 * nodes and map data are shown and is kept in step with the map through TargetMapEvent.
 * setMapListener must be called before data arrives, because showMapInfo and node clicks call the
 * listener directly.
 */
package com.lorraro.program.ui.lineupdate;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps2d.model.LatLng;
import com.lorraro.program.R;
import com.lorraro.program.data.entity.destination.DestinationNodeWrapper;
import com.lorraro.program.data.entity.destination.Point;
import com.lorraro.program.data.entity.line.LineDayTransInfo;
import com.lorraro.program.data.entity.line.LineDetailNode;
import com.lorraro.program.data.entity.line.LineDetailTarget;
import com.lorraro.program.data.entity.line.LineRemarkInfo;
import com.lorraro.program.data.event.LineUpdateEvent;
import com.lorraro.program.data.event.TargetMapEvent;
import com.lorraro.program.global.Constants;
import com.lorraro.program.ui.UiHelper;
import com.lorraro.program.ui.base.BaseFragment;
import com.lorraro.program.ui.lineupdate.adapter.LineNodeEditAdapter;
import com.lorraro.program.ui.lineupdate.adapter.LineTargetEditAdapter;
import com.lorraro.program.ui.lineupdate.callback.ItemTouchHelperCallback;
import com.lorraro.program.ui.lineupdate.presenter.EditLinePresenter;
import com.lorraro.program.ui.lineupdate.presenter.UpdateMapListener;
import com.lorraro.program.ui.lineupdate.view.EditLineView;
import com.lorraro.program.utils.LineUtil;
import com.lorraro.program.utils.Logger;
import com.lorraro.program.utils.ToastUtil;
import com.lorraro.program.widget.LoadingView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_line_detail_edit)
public class LineDetailEditFragment extends BaseFragment implements EditLineView {

    private static final String TAG = "LineDetailEditFragment";

    @ViewInject(R.id.RecyclerView_Target)
    private RecyclerView mRecyclerViewTarget;
    @ViewInject(R.id.RecyclerView_Node)
    private RecyclerView mRecyclerViewNode;
    /**
     * Holds the whole target list; its selection index is pushed by setIndex and by the map event
     * handler.
     */
    private LineTargetEditAdapter mTargetAdapter;
    /**
     * Always shows the node list of mTargetList.get(mTargetIndex), refilled whenever the selection
     * or the list changes.
     */
    private LineNodeEditAdapter mNodeAdapter;
    @ViewInject(R.id.TextView_Complete)
    private TextView mTvComplete;
    @ViewInject(R.id.TextView_Add_Target)
    private TextView mTvAddTarget;
    @ViewInject(R.id.Button_Edit)
    private Button mBtnEdit;
    @ViewInject(R.id.ImageView_Cover)
    private ImageView mImgCover;
    @ViewInject(R.id.TextView_Empty)
    private TextView mTvEmpty;
    @ViewInject(R.id.LoadingView)
    private LoadingView mLoadingView;
    private EditLinePresenter mPresenter;
    private String mLineId;
    /**
     * Position of the selected target in mTargetList; onResponse resets it to 0 after a delete or
     * when it falls outside a reloaded list.
     */
    private int mTargetIndex;
    /**
     * Set when targets are dragged while in edit mode, so that Complete sends the new order
     * instead of only leaving edit mode.
     */
    private boolean mIsSortTarget = false;
    /**
     * Set just before a target delete request so that the next list response moves the selection
     * back to the first target.
     */
    private boolean mIsDeleteTarget = false;
    private String mLineType;
    /**
     * Replaced by every list response and null until the first one, so the click and event
     * handlers that index it rely on a finished load.
     */
    private List<LineDetailTarget> mTargetList;
    private UpdateMapListener mUpdateMapListener;

    /**
     * The three argument keys are read back in onViewCreated and written again in
     * onSaveInstanceState; index is the target selected at start.
     */
    public static LineDetailEditFragment newInstance(String lineId, int index, String lineType) {
        LineDetailEditFragment fragment = new LineDetailEditFragment();
        Bundle bundle = new Bundle();
        bundle.putString("line_id", lineId);
        bundle.putInt("target_index", index);
        bundle.putString("line_type", lineType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registration is tied to the view's lifetime and undone in onDestroyView, so each view
        // creation registers exactly once.
        EventBus.getDefault().register(this);
        Bundle bundle = getArguments();
        mLineId = bundle.getString("line_id");
        mTargetIndex = bundle.getInt("target_index");
        mLineType = bundle.getString("line_type");
        // Saved state overrides the arguments, so a selection changed after creation survives the
        // fragment being recreated.
        if (savedInstanceState != null) {
            mLineId = savedInstanceState.getString("line_id");
            mTargetIndex = savedInstanceState.getInt("target_index");
            mLineType = savedInstanceState.getString("line_type");
        }
        // Runs last because it needs the injected views and the three values read above.
        initViews();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("line_id", mLineId);
        outState.putInt("target_index", mTargetIndex);
        outState.putString("line_type", mLineType);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventLineUpdate(LineUpdateEvent event) {
        // Reloads the list after any successful edit, since onResponse() posts this event.
        mPresenter.loadTargetList(mLineType);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventLineUpdate(TargetMapEvent event) {
        // Type 2 carries a selection made on the map; unlike a list click, it posts no
        // TargetMapEvent back, so the map and the list do not keep re-notifying each other.
        if (event.getType() == 2) {
            int position = event.getPosition();
            if (mTargetIndex != position) {
                mTargetIndex = position;
                mTargetAdapter.setIndex(mTargetIndex);
                mNodeAdapter.setData(mTargetList.get(mTargetIndex).getList());
                showMapInfo();
            }
        }
    }

    private void initViews() {
        mPresenter = new EditLinePresenter(this, mLineId);
        // The loading view stays up until onResponse(List) or showPop hides it.
        mLoadingView.showLoading();
        mPresenter.loadTargetList(mLineType);
        // checkLineDay splits day-based lines from zone-based ones; the labels here and the
        // presenter calls in the handlers below all follow that split.
        if (LineUtil.checkLineDay(mLineType)) {
            mBtnEdit.setText("编辑天");
            mTvAddTarget.setText("添加一天");
        } else {
            mBtnEdit.setText("编辑目的地");
            mTvAddTarget.setText("添加目的地");
        }
        initTargetAdapter();
        initNodeAdapter();
        Logger.d(TAG, "lineType = " + mLineType);
    }

    private void initTargetAdapter() {
        mRecyclerViewTarget.setLayoutManager(new LinearLayoutManager(getActivity()));
        mTargetAdapter = new LineTargetEditAdapter(getActivity(), mTargetIndex, mLineType, false);
        mRecyclerViewTarget.setAdapter(mTargetAdapter);
        // The touch callback turns drags on the adapter's rows into moves, and the adapter reports
        // each finished move through onSwap.
        ItemTouchHelperCallback TargetMoveCallback = new ItemTouchHelperCallback(mTargetAdapter);
        ItemTouchHelper touchHelper = new ItemTouchHelper(TargetMoveCallback);
        touchHelper.attachToRecyclerView(mRecyclerViewTarget);
        mTargetAdapter.setTargetOpListener(new LineTargetEditAdapter.TargetOpListener() {
            @Override
            public void onClick(int position) {
                // Tapping the row that is already selected does nothing; otherwise the nodes and
                // the map switch over, and type 3 tells the map about the new position.
                if (mTargetIndex != position) {
                    mTargetIndex = position;
                    mNodeAdapter.setData(mTargetList.get(mTargetIndex).getList());
                    showMapInfo();
                    EventBus.getDefault().post(new TargetMapEvent(mTargetIndex, 3));
                }
            }

            @Override
            public void onDelete(int position) {
                //需维持一条目的地
                if (mTargetAdapter.getItemCount() > 1) {
                    // Without this flag the old index would survive the reload: deleting the
                    // selected target at position 2 of 4 would leave index 2 pointing at the
                    // target that used to be third.
                    mIsDeleteTarget = true;
                    if (LineUtil.checkLineDay(mLineType)) {
                        mPresenter.removeLineDay(mTargetAdapter.getTargetInfo(position).getDayId());
                    } else {
                        mPresenter.removeZone(mTargetAdapter.getTargetInfo(position).getZoneId());
                    }
                } else {
                    if (LineUtil.checkLineDay(mLineType)) {
                        showPop("行程至少要有一天");
                    } else {
                        showPop("行程至少要有一个目的地");
                    }
                }
            }

            @Override
            public void onSwap(int to) {
                // A visible Edit button means the list is not in edit mode, so the new order is
                // sent at once; in edit mode the order is only flagged and is sent when Complete
                // is pressed.
                if (mBtnEdit.getVisibility() == View.VISIBLE) {
                    if (LineUtil.checkLineDay(mLineType)) {
                        String daySort = mTargetAdapter.getSortedDayIds();
                        mPresenter.sortDay(daySort);
                    } else {
                        String zoneSort = mTargetAdapter.getSortedIds();
                        mPresenter.sortZone(zoneSort);
                    }
                } else {
                    mIsSortTarget = true;
                }
            }
        });
    }

    private void initNodeAdapter() {
        mRecyclerViewNode.setLayoutManager(new LinearLayoutManager(getActivity()));
        mNodeAdapter = new LineNodeEditAdapter(getActivity());
        mRecyclerViewNode.setAdapter(mNodeAdapter);
        ItemTouchHelperCallback NodeMoveCallback = new ItemTouchHelperCallback(mNodeAdapter);
        ItemTouchHelper touchHelper = new ItemTouchHelper(NodeMoveCallback);
        touchHelper.attachToRecyclerView(mRecyclerViewNode);
        mNodeAdapter.setNodeOpListener(new LineNodeEditAdapter.NodeOpListener() {

            @Override
            public void onClick(int position, boolean isRemark) {
                // Remark taps open the remark editor preloaded with the node's zone, day and node
                // ids and its current remark text; other taps only move the map's focus.
                LineDetailNode nodeInfo = mNodeAdapter.getNodeInfo(position);
                if (isRemark) {
                    LineRemarkInfo remarkInfo = new LineRemarkInfo(nodeInfo.getZoneId(), nodeInfo.getDayId(),
                            nodeInfo.getNodeId(), nodeInfo.getRemark());
                    UiHelper.toLineRemarkActivity(getActivity(), remarkInfo);
                } else {
                    //点击更新地图展示信息
                    mUpdateMapListener.showInfo(mNodeAdapter.getMarkIndex(position) - 1);
                }
            }

            @Override
            public void onCustomPoiDetail(String source, String nodeId) {
                String url = "https://m.travel-app.example/tls/open/web/poi/detail?source={source}&nodeId={nodeId}"
                        .replace("{source}", source)
                        .replace("{nodeId}", nodeId);
                UiHelper.toDestinationH5Activity(getActivity(), url);
            }

            @Override
            public void onDelete(int position) {
                // The labelled loading view stays until the reload that follows a successful
                // delete, or until an error message hides it.
                mLoadingView.setLoadingLabel("删除中");
                mLoadingView.showLoading();
                mPresenter.removeNode(mNodeAdapter.getNodeInfo(position).getNodeId());
            }

            @Override
            public void onSwap(int to) {
                // The node order covers only the selected target and is sent under that target's
                // day id or zone id.
                String nodeSort = mNodeAdapter.getSortedIds();
                if (LineUtil.checkLineDay(mLineType)) {
                    mPresenter.sortDayNode(mTargetList.get(mTargetIndex).getDayId(), nodeSort);
                } else {
                    mPresenter.sortNode(mTargetList.get(mTargetIndex).getZoneId(), nodeSort);
                }
            }
        });
    }

    public void setMapListener(UpdateMapListener listener) {
        mUpdateMapListener = listener;
    }

    @Event({R.id.TextView_Complete, R.id.Button_Edit, R.id.TextView_Add_Target, R.id.TextView_Empty})
    private void click(View v) {
        switch (v.getId()) {
            case R.id.TextView_Complete:

                // After a drag in edit mode the order is sent, and the reload's onResponse then
                // leaves edit mode; with no drag, edit mode ends here right away and the node list
                // is refilled.
                if (mIsSortTarget) {
                    // This branch tests the literal type "zone" instead of checkLineDay, so any
                    // other type string sorts by day ids.
                    if (mLineType.equals("zone")) {
                        String zoneSort = mTargetAdapter.getSortedIds();
                        mPresenter.sortZone(zoneSort);
                    } else {
                        String daySort = mTargetAdapter.getSortedDayIds();
                        mPresenter.sortDay(daySort);
                    }
                } else {
                    initLineView();
                    mNodeAdapter.setData(mTargetList.get(mTargetIndex).getList());
                }
                break;
            case R.id.Button_Edit:
                // Entering edit mode clears any earlier sort flag, widens the target list and
                // shows the cover image over the node pane.
                mIsSortTarget = false;
                mBtnEdit.setVisibility(View.GONE);
                mTvComplete.setVisibility(View.VISIBLE);
                mTvAddTarget.setVisibility(View.VISIBLE);
                mTargetAdapter.setEdit(true);
                setTargetViewWidth(true);
                mImgCover.setVisibility(View.VISIBLE);
                break;
            case R.id.TextView_Add_Target:
                if (LineUtil.checkLineDay(mLineType)) {
                    // Days are added directly through the presenter, while zones are chosen in a
                    // separate destination activity.
                    mPresenter.addLineDay(mLineId, "1");
                } else {
                    UiHelper.toDestinationTopActivity(getActivity(), mLineId);
                }
                break;
        }
    }

    private void setTargetViewWidth(boolean isEdit) {
        // Widths are in dp scaled by screen density; with a density of 3.0, edit mode gives 240 *
        // 3 = 720 px and normal mode gives 120 * 3 = 360 px.
        int width = (int) ((isEdit ? 240 : 120) * Constants.SCREEN_DENSITY);
        ViewGroup.LayoutParams params = mRecyclerViewTarget.getLayoutParams();
        params.width = width;
        mRecyclerViewTarget.setLayoutParams(params);
    }

    @Override
    public void onResponse(List<LineDetailTarget> list) {
        mLoadingView.hide();
        mTargetList = list;
        // A null list skips the range check but still resets the selection when a delete is
        // pending; for example, a list shrinking from 5 to 3 entries with index 4 falls back to 0.
        if (mIsDeleteTarget || (list != null && mTargetIndex >= list.size())) {
            mIsDeleteTarget = false;
            // Selection falls back to the first target after a delete, or when the list no longer
            // holds the selected one.
            mTargetIndex = 0;
            mTargetAdapter.setIndex(mTargetIndex);
        }
        mTargetAdapter.setData(mTargetList);

        if (list != null && !list.isEmpty()) {
            // An empty or null list leaves the node list and the map as they were.
            mNodeAdapter.setData(mTargetList.get(mTargetIndex).getList());
            showMapInfo();
        }

        // Restoring the normal layout after every load is also how a sort or delete made in edit
        // mode ends edit mode.
        initLineView();
        List<String> nameList = new ArrayList<>();
        // Day lines get one fixed label per entry, zone lines the target's name; the map receives
        // the list in the same order as the targets, as a type 1 event.
        for (LineDetailTarget target : mTargetList) {
            if (LineUtil.checkLineDay(mLineType)) {
                nameList.add("DAY ");
            } else {
                nameList.add(target.getName());
            }
        }
        //通知地图更新
        EventBus.getDefault().post(new TargetMapEvent(nameList, 1));
    }

    @Override
    public void onResponse(DestinationNodeWrapper wrapper) {

    }

    @Override
    public void onResponse() {
        //行程更新成功刷新列表
        EventBus.getDefault().post(new LineUpdateEvent());
    }

    @Override
    public void showPop(String s) {
        // Hiding the loading view here makes sure a failed request does not leave the spinner
        // showing.
        mLoadingView.hide();
        ToastUtil.showToast(getActivity(), s);
    }

    @Override
    public void showPop(int textResId) {
        mLoadingView.hide();
        ToastUtil.showToast(getActivity(), textResId);
    }

    /**
     * 恢复到之前的view
     */
    private void initLineView() {
        // Undoes every change made by the Button_Edit branch of click.
        mBtnEdit.setVisibility(View.VISIBLE);
        mTvComplete.setVisibility(View.GONE);
        mTvAddTarget.setVisibility(View.GONE);
        mTargetAdapter.setEdit(false);
        setTargetViewWidth(false);
        mImgCover.setVisibility(View.GONE);
    }

    private void showMapInfo() {
        // With no nodes the empty text is shown and the map only marks the target's own location,
        // or receives null when it has none; otherwise the map is drawn from the node list
        // together with the same location.
        Point geo = mTargetList.get(mTargetIndex).getGeo();
        if (mNodeAdapter.getItemCount() == 0) {
            mTvEmpty.setVisibility(View.VISIBLE);
            mUpdateMapListener.markerOnTarget(geo == null ? null : new LatLng(geo.getLat(), geo.getLng()));
        } else {
            mTvEmpty.setVisibility(View.GONE);
            mUpdateMapListener.upDateMapByNode(mTargetList.get(mTargetIndex).getList(),
                    geo != null ? new LatLng(geo.getLat(), geo.getLng()) : null);
        }
    }

    /**
     * 添加节点和备注
     */
    public void addOp(int type) {
        // Type 1 opens node adding, type 2 opens a new remark for the selected target's zone and
        // day, and any other value does nothing; for day lines, node adding also receives every
        // day id in list order.
        if (type == 1) {
            if (LineUtil.checkLineDay(mLineType)) {
                List<String> dayList = new ArrayList<>();
                for (LineDetailTarget target : mTargetList) {
                    dayList.add(target.getDayId());
                }
                LineDayTransInfo dayTrasInfo = new LineDayTransInfo(dayList);
                UiHelper.toLineNodeAddActivity(getActivity(), mTargetList.get(mTargetIndex), mLineType, dayTrasInfo);
            } else {
                UiHelper.toLineNodeAddActivity(getActivity(), mTargetList.get(mTargetIndex), mLineType, null);
            }
        } else if (type == 2) {
            String zoneId = mTargetList.get(mTargetIndex).getZoneId();
            String dayId = mTargetList.get(mTargetIndex).getDayId();
            LineRemarkInfo remarkInfo = new LineRemarkInfo(zoneId, dayId);
            UiHelper.toLineRemarkActivity(getActivity(), remarkInfo);
        }
    }

}
