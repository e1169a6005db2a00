/*
 * Shows the members of one trip in a grid, where positions after the members open the add and
 * remove screens, and lets a non-owner leave the trip. The LineDetailInfo comes from the launching
 * intent or, when the intent has none, from saved state. Its line id drives loadMemberList in
 * initViews and quitLineBySelf in the quit dialog. MemberPresenter answers through the MemberView
 * callbacks: the list overload of onResponse fills the grid and the count, and the no-argument
 * overload posts QuitLineEvent and closes the page.
 */
package com.lorraro.program.ui.line;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.lorraro.program.R;
import com.lorraro.program.data.entity.line.LineDetailInfo;
import com.lorraro.program.data.entity.line.LineMemberInfo;
import com.lorraro.program.data.event.LineMemberUpdateEvent;
import com.lorraro.program.data.event.QuitLineEvent;
import com.lorraro.program.ui.UiHelper;
import com.lorraro.program.ui.base.BaseActivity;
import com.lorraro.program.ui.line.adapter.LineMemberAdapter;
import com.lorraro.program.ui.line.presenter.MemberPresenter;
import com.lorraro.program.ui.line.view.MemberView;
import com.lorraro.program.utils.ToastUtil;
import com.lorraro.program.widget.CommonGridView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 成员页面
 *
 */
@ContentView(R.layout.activity_line_member)
public class LineMemberActivity extends BaseActivity implements MemberView {
    private static final String LINE_DETAIL = "line_detail";
    private static final String PERSIONAL_URL = "https://m.tripapp.example/tls/open/web/user/home/";

    @ViewInject(R.id.GridView_Member)
    private CommonGridView mGridView;
    @ViewInject(R.id.TextView_Member_Count)
    private TextView mTvMemberCount;
    @ViewInject(R.id.Button_Quit_Line)
    private Button mBtnQuitLine;
    private LineMemberAdapter mAdapter;
    private MemberPresenter mPresenter;
    private LineDetailInfo mLineDetailInfo;
    private ArrayList<LineMemberInfo> mMemberList;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The intent extra takes priority; saved state is read only when the intent has no extra.
        mLineDetailInfo = getIntent().getParcelableExtra(LINE_DETAIL);
        if (savedInstanceState != null && mLineDetailInfo == null) {
            mLineDetailInfo = savedInstanceState.getParcelable(LINE_DETAIL);
        }
        EventBus.getDefault().register(this);
        initViews();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving the detail lets onCreate rebuild the page when the activity is recreated.
        outState.putParcelable(LINE_DETAIL, mLineDetailInfo);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventLineMemberUpdate(LineMemberUpdateEvent event) {
        // Any member update closes this page.
        finish();
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mAdapter = new LineMemberAdapter(this);
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With 3 members, positions 0 to 2 open member profiles, 3 opens the add screen
                // and 4 opens the delete screen; this mapping relies on mMemberList from the last
                // response.
                if (position == mMemberList.size()) {//添加成员
                    UiHelper.toLineAddMemberActivity(LineMemberActivity.this, mLineDetailInfo);
                } else if (position ==  mMemberList.size() + 1)  {//删除成员
                    UiHelper.toLineDeleteMemberActivity(LineMemberActivity.this, mLineDetailInfo.getLineId(), mMemberList);
                } else {//其他用户
                    LineMemberInfo memberInfo = mMemberList.get(position);
                    // The profile page URL is the fixed prefix followed by the member's user id.
                    UiHelper.toPersonalH5Activity(LineMemberActivity.this, PERSIONAL_URL + memberInfo.getUserId());
                }
            }
        });

        mPresenter = new MemberPresenter(this);
        mPresenter.loadMemberList(mLineDetailInfo.getLineId());
    }

    /**
     * 点击事件
     */
    @Event(R.id.Button_Quit_Line)
    private void click(View v) {
        switch (v.getId()) {
            case R.id.Button_Quit_Line:
                //退出行程
                showQuitLineDialog();
                break;
            default:
                break;
        }
    }

    /**
     * 显示退出行程对话框
     */
    private void showQuitLineDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("确认退出该行程");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mPresenter.quitLineBySelf(mLineDetailInfo.getLineId());
                dialog.dismiss();
            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    @Override
    public void onResponse(ArrayList<LineMemberInfo> list) {
        mMemberList = list;
        mAdapter.setData(mMemberList);
        // A null list is shown as 0 companions.
        mTvMemberCount.setText(String.format("%d个同伴", mMemberList != null ? mMemberList.size() : 0));
        // The adapter decides ownership; the owner never sees the quit button.
        if (mAdapter.checkOwner()) {
            mBtnQuitLine.setVisibility(View.GONE);
        } else {
            mBtnQuitLine.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResponse() {
        // QuitLineEvent is posted before finish so that other subscribers learn of the quit while
        // this page closes.
        EventBus.getDefault().post(new QuitLineEvent());
        finish();
    }

    @Override
    public void showPop(String msg) {
        ToastUtil.showToast(this, msg);
    }

    @Override
    public void showPop(int textResId) {
        ToastUtil.showToast(this, textResId);
    }
}
