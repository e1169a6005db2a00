/*
 * Screen that lists the user's own trace entries and deletes selected ones. A TraceListPresenter
 * loads the list, and onResponse switches between the empty view and the delete bar. sortList then
 * inserts year header rows and flags where months start, before handing the list to
 * TraceListAdapter. The select-all box drives the adapter, and each TraceSelectEvent relabels the
 * delete button with the current count. A confirmed delete sends the adapter's trace ids to the
 * presenter, and the no-argument onResponse posts TraceUpdateEvent and closes the screen.
 */
package com.lorraro.program.ui.trace;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lorraro.program.R;
import com.lorraro.program.data.entity.trace.ResidentInfo;
import com.lorraro.program.data.entity.trace.TraceInfo;
import com.lorraro.program.data.entity.trace.TraceListWrapper;
import com.lorraro.program.data.event.TraceSelectEvent;
import com.lorraro.program.data.event.TraceUpdateEvent;
import com.lorraro.program.ui.base.BaseActivity;
import com.lorraro.program.ui.trace.adapter.TraceListAdapter;
import com.lorraro.program.ui.trace.presenter.TraceListPresenter;
import com.lorraro.program.ui.trace.view.TraceListView;
import com.lorraro.program.utils.ToastUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_trace_my)
public class MyTraceActivity extends BaseActivity implements TraceListView {

    @ViewInject(R.id.LinearLayout_Empty_View)
    private LinearLayout mLlEmptyView;
    @ViewInject(R.id.RecyclerView)
    private RecyclerView mRecyclerView;
    @ViewInject(R.id.RelativeLayout_Delete)
    private RelativeLayout mRlDelete;
    @ViewInject(R.id.Button_delete)
    private Button mBtnDelete;
    @ViewInject(R.id.CheckBox_Select)
    private CheckBox mCbSelect;

    private TraceListAdapter mAdapter;
    private TraceListPresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and unregistered in onDestroy, so selection events update the
        // button for the activity's whole life.
        EventBus.getDefault().register(this);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventTraceSelect(TraceSelectEvent event) {
        int count = event.getCount();
        // Zero shows the plain label; for example, 3 selected entries give 删除（3）.
        if (count == 0) {
            mBtnDelete.setText("删除");
        } else {
            mBtnDelete.setText(String.format("删除（%d）", count));
        }
    }

    private void initViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new TraceListAdapter(this);
        mRecyclerView.setAdapter(mAdapter);

        // Created after the adapter exists, because the list response goes straight through
        // sortList into mAdapter.
        mPresenter = new TraceListPresenter(this);
        mPresenter.loadTraceList();

        mCbSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Selecting or clearing everything is left to the adapter, which is expected to
                // post the TraceSelectEvent that updates the button.
                mAdapter.setAllSelect(isChecked);
            }
        });
    }

    @Event(value = R.id.Button_delete)
    private void click(View view) {
        switch (view.getId()) {
            case R.id.Button_delete:
                // With nothing selected, a prompt is shown instead of the confirmation dialog and
                // nothing is removed.
                int count = mAdapter.getSelectCount();
                if (count == 0) {
                    showPop("请选择足迹");
                } else {
                    String traceIds = mAdapter.getTraceIds();
                    showDeleteDialog(count, traceIds);
                }
                break;
        }
    }

    /**
     * traceIds is fixed when the dialog opens, and only the positive button passes it to the
     * presenter; cancelling just dismisses.
     */
    private void showDeleteDialog(int count, final String traceIds) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("确认删除这" + count + "个足迹?");
        builder.setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mPresenter.removeTrace(traceIds);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    @Override
    public void onResponse(TraceListWrapper wrapper) {
        List<TraceInfo> list = wrapper.getList();
        // A null or empty list hides the delete bar and shows the empty view, and the adapter
        // keeps whatever data it had.
        if (list == null || list.isEmpty()) {
            mLlEmptyView.setVisibility(View.VISIBLE);
            mRlDelete.setVisibility(View.GONE);
        } else {
            mLlEmptyView.setVisibility(View.GONE);
            mRlDelete.setVisibility(View.VISIBLE);

            sortList(wrapper.getList());
        }
    }

    /**
     * Expects entries with the same year and month to be adjacent. The first entry of each month
     * run gets setHasMonth(true), and a header TraceInfo(year, true) is inserted before the first
     * entry of each new year. Example: entries (Y1,M1), (Y1,M1), (Y2,M2) become [Y1 header, M1
     * flagged, M1, Y2 header, M2 flagged]. A repeated month after a gap would get another flag or
     * header.
     */
    private void sortList(List<TraceInfo> list) {
        String year = "", month = "";
        for (int i = 0; i < list.size(); i++) {
            TraceInfo info = list.get(i);
            // The year is compared too, so the same month in a new year still starts a new month
            // group.
            if (!month.equals(info.getMonth()) || !year.equals(info.getYear())) {
                month = info.getMonth();
                info.setHasMonth(true);
            }
            if (!year.equals(info.getYear())) {
                year = info.getYear();
                // Inserting at i pushes the current entry to i+1. The extra i++ steps onto that
                // entry, and the loop's own increment then reaches the next original entry, so the
                // header is never processed as data; size() is re-read each pass, so the grown
                // list is fully covered.
                list.add(i, new TraceInfo(year, true));
                i++;
            }
        }

        mAdapter.setData(list);
    }

    /**
     * Resident lists are not used on this screen.
     */
    @Override
    public void onResponse(List<ResidentInfo> list) {

    }

    @Override
    public void onResponse() {
        // Posted before finishing so subscribers such as TraceMainTabFragment reload their trace
        // counts.
        EventBus.getDefault().post(new TraceUpdateEvent());
        finish();
    }

    @Override
    public void showPop(String msg) {
        ToastUtil.showToast(this, msg);
    }

    @Override
    public void showPop(int resId) {
        ToastUtil.showToast(this, resId);
    }

}
