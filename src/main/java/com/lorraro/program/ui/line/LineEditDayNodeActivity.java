/*
 * Shows the places linked to one day, read from a LineDayNodeTransInfo parcelable in the intent or
 * saved state, in a horizontal list titled "DAY n" with a linked count. It listens for
 * LineDayNodeDeleteEvent to refresh that count from the adapter; both Complete and the toolbar
 * back button simply finish.
 */
package com.lorraro.program.ui.line;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.lorraro.program.R;
import com.lorraro.program.data.entity.line.LineDayNodeTransInfo;
import com.lorraro.program.data.event.LineDayNodeDeleteEvent;
import com.lorraro.program.ui.base.BaseActivity;
import com.lorraro.program.ui.line.adapter.LineDayNodeSettingAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 编辑单天下的地点列表
 */
@ContentView(R.layout.activity_line_edit_day_node)
public class LineEditDayNodeActivity extends BaseActivity {

    /**
     * Key for the day's node data in both the intent and saved state.
     */
    public static final String EXTRA_KEY_NODE_TRANS_INFO = "node_trans_info";

    @ViewInject(R.id.TextView_Title)
    private TextView mTvTitle;
    @ViewInject(R.id.TextView_Node_Count)
    private TextView mTvNodeCount;
    @ViewInject(R.id.RecyclerView_Node)
    private RecyclerView mRecyclerViewNode;

    /**
     * Read by initViews for the title and the node list, so it must be set before initViews runs.
     */
    private LineDayNodeTransInfo mNodeTransInfo;
    private LineDayNodeSettingAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);

        mNodeTransInfo = getIntent().getParcelableExtra(EXTRA_KEY_NODE_TRANS_INFO);
        // Saved state replaces the intent value when the activity is recreated.
        if (savedInstanceState != null){
            mNodeTransInfo = savedInstanceState.getParcelable(EXTRA_KEY_NODE_TRANS_INFO);
        }
        initViews();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(EXTRA_KEY_NODE_TRANS_INFO, mNodeTransInfo);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The count is read from mAdapter, so it shows whatever the adapter holds when the event is
     * delivered on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventLineDayNodeDelete(LineDayNodeDeleteEvent event){
        mTvNodeCount.setText(String.format("%d个地点已关联", mAdapter.getItemCount()));
    }

    private void initViews() {
        Toolbar toolbar = (Toolbar)findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The title uses getDayNumber unchanged.
        mTvTitle.setText(String.format("DAY %d", mNodeTransInfo.getDayNumber()));

        mAdapter = new LineDayNodeSettingAdapter(this, mNodeTransInfo.getNodeList());
        mRecyclerViewNode.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mRecyclerViewNode.setAdapter(mAdapter);
        mTvNodeCount.setText(String.format("%d个地点已关联", mAdapter.getItemCount()));
    }

    @Event({R.id.TextView_Complete})
    private void click(View v){
        switch (v.getId()){
            case R.id.TextView_Complete:
                finish();
                break;
        }
    }

}
