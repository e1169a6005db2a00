/*
 * Shows a trip's companions as a selectable list and submits the chosen ones for removal from the
 * trip. The trip id and member list arrive as intent extras and are kept across recreation through
 * the saved-state bundle. The list is fed to MemberListAdapter, and each selection change relabels
 * the delete button with the current count. Pressing the button joins the selected user ids and
 * hands them with the trip id to MemberPresenter.quitLine. The no-argument onResponse callback
 * then posts LineMemberUpdateEvent and closes the screen.
 */
package com.lorraro.program.ui.line;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.lorraro.program.R;
import com.lorraro.program.data.entity.line.LineMemberInfo;
import com.lorraro.program.data.event.LineMemberUpdateEvent;
import com.lorraro.program.ui.base.BaseActivity;
import com.lorraro.program.ui.line.adapter.MemberListAdapter;
import com.lorraro.program.ui.line.presenter.MemberPresenter;
import com.lorraro.program.ui.line.view.MemberView;
import com.lorraro.program.utils.ToastUtil;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 删除行程同伴
 */
@ContentView(R.layout.activity_line_delete_member)
public class LineDeleteMemberActivity extends BaseActivity implements MemberView {

    @ViewInject(R.id.RecyclerView)
    private RecyclerView mRecyclerView;
    @ViewInject(R.id.TextView_Delete)
    private TextView mTvDelete;

    /**
     * Trip id and member list are written to the saved-state bundle under the same keys used for
     * the intent extras, so a recreated activity gets them back.
     */
    private String mLineId;
    private ArrayList<LineMemberInfo> mMemberList;
    private MemberListAdapter mAdapter;
    private MemberPresenter mPresenter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLineId = getIntent().getStringExtra("line_id");
        mMemberList = getIntent().getParcelableArrayListExtra("line_member");
        // Values from a saved bundle replace the intent extras, so a recreated activity uses what
        // onSaveInstanceState stored.
        if(savedInstanceState != null) {
            mLineId = savedInstanceState.getString("line_id");
            mMemberList = savedInstanceState.getParcelableArrayList("line_member");
        }
        initViews();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("line_id", mLineId);
        outState.putParcelableArrayList("line_member", mMemberList);
    }

    private void initViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mAdapter = new MemberListAdapter(this, true);
        mAdapter.setOnSelectListener(new MemberListAdapter.OnSelectListener() {
            @Override
            public void onSelect() {
                // Runs on each selection change: with 3 members selected the label becomes "(3)
                // 删除", and with none it falls back to the plain delete string.
                if(mAdapter.getSelectCount() == 0) {
                    mTvDelete.setText(R.string.delete);
                } else {
                    mTvDelete.setText(String.format("(%d) 删除", mAdapter.getSelectCount()));
                }
            }
        });
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setData(mMemberList);

        // The presenter gets this activity as its MemberView, so its results come back through the
        // onResponse and showPop methods below.
        mPresenter = new MemberPresenter(this);
    }

    /**
     * xUtils binds this method as the delete button's click handler; the switch acts only on that
     * id.
     */
    @Event(R.id.TextView_Delete)
    private void click(View v) {
        switch (v.getId()) {
            case R.id.TextView_Delete:
                doSubmit();
                break;
        }
    }

    private void doSubmit() {
        ArrayList<LineMemberInfo> member = mAdapter.getSelectList();
        // With nothing selected the user gets a toast and no request is sent, which also keeps the
        // joined string below from being empty.
        if(member.isEmpty()) {
            showPop("请选择同伴");
        } else {
            StringBuilder builder = new StringBuilder();
            for(LineMemberInfo info : member) {
                builder.append(info.getUserId()).append(",");
            }
            String ids = builder.toString();
            // Drops the trailing comma: user ids 12 and 34 build "12,34," and are sent as "12,34".
            mPresenter.quitLine(mLineId, ids.substring(0, ids.length() - 1));
        }
    }

    @Override
    public void onResponse(ArrayList<LineMemberInfo> data) {
        // 这里没有进行操作
    }

    @Override
    public void onResponse() {
        // Posting LineMemberUpdateEvent lets subscribers refresh their member data before this
        // screen closes.
        EventBus.getDefault().post(new LineMemberUpdateEvent());
        finish();
    }

    @Override
    public void showPop(String text) {
        ToastUtil.showToast(this, text);
    }

    @Override
    public void showPop(int id) {
        ToastUtil.showToast(this, id);
    }
}
