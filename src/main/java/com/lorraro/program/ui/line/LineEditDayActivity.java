/*
 * Lets the user assign each place of a route to a day using two horizontal lists: places not yet
 * assigned, and one column per day. The route is loaded through LinePresenter, and
 * onResponse(LineDetailInfo) then builds both adapters. Selected places go to a day chosen in
 * AddDayNodeDialog, and a LineDayNodeDeleteEvent moves a place from a day back to the unassigned
 * list. Completing is allowed only when no unassigned places remain. It then sends per-day node
 * ids as JSON, and on success posts LineOpEvent and finishes.
 */
package com.lorraro.program.ui.line;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lorraro.program.R;
import com.lorraro.program.data.entity.line.LineConventToDay;
import com.lorraro.program.data.entity.line.LineDetailInfo;
import com.lorraro.program.data.entity.line.LineDetailNode;
import com.lorraro.program.data.event.LineDayNodeDeleteEvent;
import com.lorraro.program.data.event.LineDayNodeSelectEvent;
import com.lorraro.program.data.event.LineOpEvent;
import com.lorraro.program.ui.base.BaseActivity;
import com.lorraro.program.ui.line.adapter.LineDayEditAdapter;
import com.lorraro.program.ui.line.adapter.LineDaySettingAdapter;
import com.lorraro.program.ui.line.presenter.LinePresenter;
import com.lorraro.program.ui.line.view.LineView;
import com.lorraro.program.ui.lineupdate.AddDayNodeDialog;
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
 * 行程关联到天的界面
 */
@ContentView(R.layout.activity_line_edit_day)
public class LineEditDayActivity extends BaseActivity implements LineView {

    /**
     * Log tag for the Logger.d calls in setNodeToDay and doSubmit.
     */
    private static final String TAG = "LineEditDayActivity";

    /**
     * Key for the day count in both the intent and saved state; the intent read defaults to 1 day
     * when absent.
     */
    public static final String EXTRA_KEY_DAY_COUNT = "day_count";

    @ViewInject(R.id.TextView_Indicate)
    private TextView mTvIndicate;
    @ViewInject(R.id.TextView_Node_Count)
    private TextView mTvNodeCount;
    @ViewInject(R.id.RecyclerView_Node)
    private RecyclerView mRecyclerViewNode;
    @ViewInject(R.id.LinearLayout_Relevance)
    private LinearLayout mLlRelevance;
    @ViewInject(R.id.TextView_Relevance_Complete)
    private TextView mTvRelevanceComplete;
    @ViewInject(R.id.TextView_Select_Count)
    private TextView mTvSelectCount;
    @ViewInject(R.id.RecyclerView_Day)
    private RecyclerView mRecyclerViewDay;

    /**
     * Route id from the "line_id" extra; passed to both loadLineDetail and conventLineToDay.
     */
    private String mLineId;
    /**
     * Number of day columns; kept in step with mDayAdapter because the dialog options and doSubmit
     * both iterate indices 0 to mDayCount - 1.
     */
    private int mDayCount;
    /**
     * Both adapters stay null until onResponse(LineDetailInfo) runs, which is why click returns
     * early when either is missing.
     */
    private LineDaySettingAdapter mNodeAdapter;
    private LineDayEditAdapter mDayAdapter;
    private LinePresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subscribes for the activity's whole life so the delete and select events below are
        // delivered; paired with unregister in onDestroy.
        EventBus.getDefault().register(this);

        mLineId = getIntent().getStringExtra("line_id");
        mDayCount = getIntent().getIntExtra(EXTRA_KEY_DAY_COUNT, 1);

        // Saved values take precedence over the intent, so a day count raised with Add Day is kept
        // when the activity is recreated.
        if (savedInstanceState != null){
            mLineId = savedInstanceState.getString("line_id");
            mDayCount = savedInstanceState.getInt(EXTRA_KEY_DAY_COUNT);
        }
        initViews();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("line_id", mLineId);
        outState.putInt(EXTRA_KEY_DAY_COUNT, mDayCount);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * A place removed from a day returns here. If the unassigned list was empty, resetView had
     * switched to the complete state, so the list panel is restored first. Example: 0 left, one
     * deleted → panel shown, count text becomes 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventLineDayNodeDelete(LineDayNodeDeleteEvent event){
        if (mNodeAdapter.getItemCount() == 0){
            mTvNodeCount.setVisibility(View.VISIBLE);
            mRecyclerViewNode.setVisibility(View.VISIBLE);
            mTvRelevanceComplete.setVisibility(View.GONE);
            mTvIndicate.setVisibility(View.VISIBLE);
            mLlRelevance.setVisibility(View.GONE);
        }
        mNodeAdapter.addData(event.getNode());
        // Count text reads "N places can be linked (multiple allowed)", taken from the adapter
        // after the place is added back.
        mTvNodeCount.setText(String.format("%d个地点可以关联（可多选）", mNodeAdapter.getItemCount()));
        mDayAdapter.deleteData(event.getNode());
    }

    /**
     * Selection changes toggle between the hint and the relevance bar; the bar shows how many
     * places are selected.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventLineDayNodeSelect(LineDayNodeSelectEvent event){
        List<LineDetailNode> selectList = mNodeAdapter.getSelectList();
        if (selectList.isEmpty()){
            mTvIndicate.setVisibility(View.VISIBLE);
            mLlRelevance.setVisibility(View.GONE);
        } else {
            mTvIndicate.setVisibility(View.GONE);
            mLlRelevance.setVisibility(View.VISIBLE);
            mTvSelectCount.setText(String.format("已选择%d个地点", selectList.size()));
        }
    }

    /**
     * Only starts the load; the lists are built later in onResponse once the route detail arrives.
     */
    private void initViews() {
        Toolbar toolbar = (Toolbar)findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mPresenter = new LinePresenter(this);
        mPresenter.loadLineDetail(mLineId);
    }

    @Event({R.id.LinearLayout_Add_Day, R.id.Button_Relevance, R.id.TextView_Complete})
    private void click(View v){
        if (mNodeAdapter == null || mDayAdapter == null){
            return;
        }
        switch (v.getId()){
            case R.id.LinearLayout_Add_Day:
                // The counter and the adapter get a new day together, then the list scrolls to the
                // new last column.
                mDayCount += 1;
                mDayAdapter.addDay();
                mRecyclerViewDay.smoothScrollToPosition(mDayAdapter.getItemCount() - 1);
                break;
            case R.id.Button_Relevance:
                List<LineDetailNode> selectList = mNodeAdapter.getSelectList();
                if (selectList.isEmpty()){
                    ToastUtil.showToast(this, "请选择地点");
                } else {
                    showSettingDayNodeDialog();
                }
                break;
            case R.id.TextView_Complete:
                int count = mNodeAdapter.getItemCount();
                // Submission is blocked while places remain unassigned, e.g. 2 left → toast asking
                // to link the 2 places first.
                if (count > 0){
                    ToastUtil.showToast(this, String.format("还有%d个地点没有关联到天，请关联后再完成设置", count));
                } else {
                    doSubmit();
                }
                break;
        }
    }

    /**
     * Dialog options are day indices as strings, e.g. 3 days → "0","1","2"; onAddClick parses the
     * chosen one back to an int.
     */
    private void showSettingDayNodeDialog() {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < mDayCount; i++){
            list.add(String.valueOf(i));
        }
        AddDayNodeDialog dialog = new AddDayNodeDialog(this, list, true);
        dialog.setOnAddNodeClick(new AddDayNodeDialog.OnAddNodeClick() {
            @Override
            public void onAddClick(String dayId) {
                int day = Integer.parseInt(dayId);
                setNodeToDay(day);
                resetView();
            }

            @Override
            public void onAddNewClick() {
                // Adds a day as the Add Day button does, then assigns the selection to the new
                // last index, e.g. 3 days → count 4, index 3.
                mDayCount += 1;
                mDayAdapter.addDay();
                mRecyclerViewDay.smoothScrollToPosition(mDayAdapter.getItemCount() - 1);
                setNodeToDay(mDayCount - 1);
                resetView();
            }
        });
        dialog.show();
    }

    /**
     * Reads the current selection and hands it to the day adapter before clearSelect resets the
     * selection in the node adapter.
     */
    private void setNodeToDay(int day) {
        List<LineDetailNode> selectList = mNodeAdapter.getSelectList();
        Logger.d(TAG, "selectList = " + selectList.toString());
        mDayAdapter.setData(day, selectList);
        mNodeAdapter.clearSelect();
    }

    /**
     * When no places remain, hides the list, hint and relevance bar and shows the complete text.
     * Otherwise it refreshes the count, shows the hint and blanks the selected count.
     */
    private void resetView() {
        if (mNodeAdapter.getItemCount() == 0){
            mTvNodeCount.setVisibility(View.GONE);
            mRecyclerViewNode.setVisibility(View.GONE);
            mTvRelevanceComplete.setVisibility(View.VISIBLE);
            mTvIndicate.setVisibility(View.GONE);
            mLlRelevance.setVisibility(View.GONE);
        } else {
            mTvNodeCount.setText(String.format("%d个地点可以关联（可多选）", mNodeAdapter.getItemCount()));
            mTvIndicate.setVisibility(View.VISIBLE);
            mLlRelevance.setVisibility(View.GONE);
            mTvSelectCount.setText("");
        }
    }

    /**
     * Builds one LineConventToDay per day in index order, serialises the list with fastjson, and
     * sends it with the route id.
     */
    private void doSubmit() {
        List<LineConventToDay> lists = new ArrayList<>();
        for (int i = 0; i < mDayCount; i++){
            lists.add(mDayAdapter.getNodeIds(i));
        }
        Logger.d(TAG, "lists = " + lists.toString());
        String sortJson = JSON.toJSONString(lists);
        Logger.d(TAG, "sortJson = " + sortJson);
        mPresenter.conventLineToDay(mLineId, sortJson);
    }

    @Override
    public void onResponse(LineDetailInfo detailInfo) {
        mNodeAdapter = new LineDaySettingAdapter(this, detailInfo);
        mRecyclerViewNode.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mRecyclerViewNode.setAdapter(mNodeAdapter);
        mTvNodeCount.setText(String.format("%d个地点可以关联（可多选）", mNodeAdapter.getItemCount()));

        // The day adapter is created with mDayCount columns, so a restored day count shows that
        // many days.
        mDayAdapter = new LineDayEditAdapter(this, mDayCount);
        mRecyclerViewDay.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mRecyclerViewDay.setAdapter(mDayAdapter);
    }

    @Override
    public void onResponse() {
        EventBus.getDefault().post(new LineOpEvent());
        finish();
    }

    @Override
    public void showPop(String s) {
        ToastUtil.showToast(this, s);
    }

    @Override
    public void showPop(int textResId) {
        ToastUtil.showToast(this, textResId);
    }
}
