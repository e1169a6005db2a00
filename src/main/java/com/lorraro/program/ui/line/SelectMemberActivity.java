/*
 * Lets the user pick companions from the members of one line and hands the picks back to the
 * caller. The line id comes from the "line_id" extra, or from saved state after recreation.
 * MemberPresenter loads the members on start and again on each pull-down refresh, and delivers
 * them to onResponse. Tapping OK returns the adapter's selection as an activity result.
 */
package com.lorraro.program.ui.line;

import android.content.Intent;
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
import com.lorraro.program.data.entity.line.LineMemberInfo;
import com.lorraro.program.ui.base.BaseActivity;
import com.lorraro.program.ui.line.adapter.MemberListAdapter;
import com.lorraro.program.ui.line.presenter.MemberPresenter;
import com.lorraro.program.ui.line.view.MemberView;
import com.lorraro.program.utils.ToastUtil;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * <p>选择同伴</p>
 */
@ContentView(R.layout.activity_select_member)
public class SelectMemberActivity extends BaseActivity implements MemberView {

    public static final String EXTRA_KEY_SELECT_MEMBER = "select_member"; //返回给上级页面的已选信息

    @ViewInject(R.id.RecyclerView)
    private RecyclerView mRecyclerView;
    @ViewInject(R.id.BGARefreshLayout)
    private BGARefreshLayout mBGARefreshLayout;
    @ViewInject(R.id.LinearLayout_Empty_View)
    private LinearLayout mLlEmptyView;
    @ViewInject(R.id.TextView_Ok)
    private TextView mTvOk;


    private String mLineId;
    private MemberPresenter mPresenter;

    private MemberListAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLineId = getIntent().getStringExtra("line_id");
        // A saved bundle replaces the intent value, so the id saved in onSaveInstanceState
        // survives recreation.
        if (savedInstanceState != null) {
            mLineId = savedInstanceState.getString("line_id");
        }
        initViews();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("line_id", mLineId);
    }

    private void initViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mAdapter = new MemberListAdapter(this, false);
        // Recomputes the OK label after each selection change: with no picks it reads plain "确定",
        // with three it reads "(3) 确定".
        mAdapter.setOnSelectListener(new MemberListAdapter.OnSelectListener() {
            @Override
            public void onSelect() {
                if (mAdapter.getSelectCount() == 0) {
                    mTvOk.setText("确定");
                } else {
                    mTvOk.setText(String.format("(%d) 确定", mAdapter.getSelectCount()));
                }
            }
        });
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setAdapter(mAdapter);

        mPresenter = new MemberPresenter(this);
        // First load; later reloads come only from the refresh delegate below.
        mPresenter.loadMemberList(mLineId);

        //设置上下拉
        BGARefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(this, false);
        mBGARefreshLayout.setRefreshViewHolder(refreshViewHolder);
        mBGARefreshLayout.setDelegate(new BGARefreshLayout.BGARefreshLayoutDelegate() {
            @Override
            public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
                mPresenter.loadMemberList(mLineId);
            }

            @Override
            public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
                // Returning false tells the refresh layout there is nothing more to load, so the
                // whole list always arrives in a single load.
                return false;
            }
        });
    }

    @Event({R.id.TextView_Ok})
    private void click(View v) {
        switch (v.getId()) {
            case R.id.TextView_Ok:
                ArrayList<LineMemberInfo> list = mAdapter.getSelectList();
                // An empty selection shows a toast and keeps the page open. Otherwise the selected
                // members are put under EXTRA_KEY_SELECT_MEMBER with RESULT_OK before finishing.
                if (list.isEmpty()) {
                    ToastUtil.showToast(this, "请选择同伴");
                } else {
                    Intent intent = new Intent();
                    intent.putParcelableArrayListExtra(EXTRA_KEY_SELECT_MEMBER, list);
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
        }
    }

    @Override
    public void onResponse() {

    }

    @Override
    public void onResponse(final ArrayList<LineMemberInfo> memberInfoList) {
        // Ends the refresh spinner first, whether the load was the first one or a pull-down
        // refresh.
        mBGARefreshLayout.endRefreshing();

        mAdapter.setData(memberInfoList);

        // The empty view shows when the result is null or has no items, and hides otherwise.
        if (memberInfoList == null || memberInfoList.isEmpty()) {
            mLlEmptyView.setVisibility(View.VISIBLE);
        } else {
            mLlEmptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showPop(String message) {
        ToastUtil.showToast(this, message);
    }

    @Override
    public void showPop(int strId) {
        ToastUtil.showToast(this, strId);
    }
}
