/*
 * Screen for picking resident places. The presenter loads a ResidentInfo list into
 * ResidentAdapter, and the OK text submits the adapter's selected poi ids through submitResident.
 * The no-argument onResponse then posts TraceUpdateEvent and closes the screen. Trace-list
 * responses are ignored here.
 */
package com.lorraro.program.ui.trace;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;

import com.lorraro.program.R;
import com.lorraro.program.data.entity.trace.ResidentInfo;
import com.lorraro.program.data.entity.trace.TraceListWrapper;
import com.lorraro.program.data.event.TraceUpdateEvent;
import com.lorraro.program.ui.base.BaseActivity;
import com.lorraro.program.ui.trace.adapter.ResidentAdapter;
import com.lorraro.program.ui.trace.presenter.TraceListPresenter;
import com.lorraro.program.ui.trace.view.TraceListView;
import com.lorraro.program.utils.ToastUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_resident)
public class ResidentActivity extends BaseActivity implements TraceListView {

    @ViewInject(R.id.RecyclerView)
    private RecyclerView mRecyclerView;

    private ResidentAdapter mAdapter;
    private TraceListPresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    private void initViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The adapter is attached before loadResidentList runs, because the resident response is
        // passed straight to mAdapter.setData.
        mAdapter = new ResidentAdapter(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);

        mPresenter = new TraceListPresenter(this);
        mPresenter.loadResidentList();
    }

    @Event(value = {R.id.TextView_Ok})
    private void click(View view) {
        switch (view.getId()) {
            case R.id.TextView_Ok:
                String targetPoiIds = mAdapter.getPoiIds();
                // A null or empty id string means no place was selected, so a prompt is shown and
                // nothing is submitted.
                if (TextUtils.isEmpty(targetPoiIds)) {
                    showPop("请选择常住地");
                } else {
                    mPresenter.submitResident(targetPoiIds);
                }
                break;
        }
    }

    @Override
    public void onResponse(TraceListWrapper wrapper) {

    }

    @Override
    public void onResponse(List<ResidentInfo> list) {
        mAdapter.setData(list);
    }

    @Override
    public void onResponse() {
        // Posting before finish lets subscribers such as the trace tab reload their counts after
        // the resident change.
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
