/*
 * Lets the user pick friends from a paged list and add them to the line whose id arrives in the
 * intent extra "line_id". LineFriendPresenter fetches pages, and its onRefresh and onLoadMore
 * callbacks fill LineFriendAdapter and update two paging counters. Those counters decide whether
 * the refresh layout may request another page. The complete label submits the selected friend ids
 * through the presenter. On success it posts LineMemberUpdateEvent, refreshes the RongIM group
 * cache, opens the group chat and finishes.
 */
package com.lorraro.program.ui.line;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.bingoogolapple.refreshlayout.BGARefreshViewHolder;

import com.lorraro.program.R;
import com.lorraro.program.data.db.LineGroupInfo;
import com.lorraro.program.data.entity.account.FriendListWrapper;
import com.lorraro.program.data.entity.line.LineMemberInfo;
import com.lorraro.program.data.event.LineMemberUpdateEvent;
import com.lorraro.program.ui.UiHelper;
import com.lorraro.program.ui.base.BaseActivity;
import com.lorraro.program.ui.line.adapter.LineFriendAdapter;
import com.lorraro.program.ui.line.presenter.LineFriendPresenter;
import com.lorraro.program.ui.line.view.LineFriendView;
import com.lorraro.program.utils.ToastUtil;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Group;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_line_friend)
public class LineFriendActivity extends BaseActivity implements LineFriendView {

    /**
     * Page size sent to the presenter, and also the threshold that decides whether another page is
     * requested.
     */
    private static final int COUNT=10;//每页数量

    @ViewInject(R.id.BGARefreshLayout)
    private BGARefreshLayout mBGARefreshLayout;

    @ViewInject(R.id.LinearLayout_Empty_View)
    private LinearLayout mLlEmptyView;

    @ViewInject(R.id.TextView_Complete)
    private TextView mTvComplete;

    @ViewInject(R.id.RecyclerView)
    private RecyclerView mRecyclerView;
    private LineFriendAdapter mAdapter;

    private String mLineId;
    /**
     * Passed to the adapter at construction and saved with the instance state so it survives
     * recreation.
     */
    private ArrayList<LineMemberInfo> mMemberList;
    /**
     * Offset of the next page, which is the total number of rows loaded since the last refresh.
     */
    private int mCurrent=0;
    /**
     * Size of the most recent page; a page shorter than COUNT means the list is exhausted.
     */
    private int mMoreCurrent=0;

    private LineFriendPresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLineId = getIntent().getStringExtra("line_id");
        mMemberList = getIntent().getParcelableArrayListExtra("line_member");
        // Saved state wins over the intent extras, so values restored after recreation replace the
        // launch values.
        if(savedInstanceState!=null){
            mLineId=savedInstanceState.getString("line_id");
            mMemberList=savedInstanceState.getParcelableArrayList("line_member");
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
        mPresenter=new LineFriendPresenter(this);
        mPresenter.loadFriendList(true,0,COUNT);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter receives mMemberList, so it must be restored before initViews runs.
        mAdapter = new LineFriendAdapter(this,mMemberList);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnSelectListener(new LineFriendAdapter.OnSelectListener() {
            @Override
            public void onSelect() {
                // Keeps the complete label in step with the selection, e.g. three selected friends
                // show "(3) 完成" and none shows the plain string.
                if(mAdapter.getSelectCount()==0){
                    mTvComplete.setText(R.string.complete);
                }else{
                    mTvComplete.setText(String.format("(%d) 完成",mAdapter.getSelectCount()));
                }
            }
        });

        BGARefreshViewHolder refreshViewHolder=new BGANormalRefreshViewHolder(this,true);
        mBGARefreshLayout.setRefreshViewHolder(refreshViewHolder);
        mBGARefreshLayout.setDelegate(new BGARefreshLayout.BGARefreshLayoutDelegate() {
            @Override
            public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout bgaRefreshLayout) {
                // Pull-to-refresh always restarts at offset 0; onRefresh then replaces the adapter
                // data instead of appending.
                mPresenter.loadFriendList(true,0,COUNT);
            }

            @Override
            public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout bgaRefreshLayout) {
                // Example: a first page of 10 gives mCurrent=10 and mMoreCurrent=10, so the next
                // request starts at 10. A second page of 4 makes mMoreCurrent=4, and returning
                // false stops further loading.
                if(mMoreCurrent>=COUNT){
                    mPresenter.loadFriendList(false,mCurrent,COUNT);
                    return true;
                }else {
                    return false;
                }
            }
        });
    }

    @Event({R.id.TextView_Complete,R.id.Button_Empty})
    private void click(View view){
        switch (view.getId()){
            case R.id.TextView_Complete:
                doSubmit();
                break;
            case R.id.Button_Empty:
                UiHelper.toFriendAddActivity(this);
                break;
        }
    }

    private void doSubmit() {
        String ids=mAdapter.getFriendIds();
        // An empty id string means nothing is selected, so the user is asked to choose at least
        // one friend and no request is made.
        if(TextUtils.isEmpty(ids)){
            ToastUtil.showToast(this,"至少选择一个好友");
        }else{
            mPresenter.joinLine(mLineId,ids);
        }
    }

    @Override
    public void onRefresh(FriendListWrapper wrapper) {
        mBGARefreshLayout.endRefreshing();
        List<LineMemberInfo> list=wrapper.getList();
        mAdapter.setData(list);
        // Both counters take the page size here because a refresh resets the offset to the first
        // page.
        mMoreCurrent=wrapper.getCount();
        mCurrent=wrapper.getCount();
        // A zero-length first page shows the empty view, whose button opens the friend-add screen.
        if(mCurrent==0){
            mLlEmptyView.setVisibility(View.VISIBLE);
        }else{
            mLlEmptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoadMore(FriendListWrapper wrapper) {
        mBGARefreshLayout.endLoadingMore();
        List<LineMemberInfo> list=wrapper.getList();
        mAdapter.addData(list);
        mMoreCurrent=wrapper.getCount();
        // Appends to the offset so the next load-more continues after every row loaded so far.
        mCurrent+=wrapper.getCount();
    }

    @Override
    public void onResponse(LineGroupInfo data) {
        EventBus.getDefault().post(new LineMemberUpdateEvent());
        // An empty cover URL maps to a null Uri rather than parsing an empty string.
        Uri uri=TextUtils.isEmpty(data.getCoverImageUrl())?null:Uri.parse(data.getCoverImageUrl());
        // The cache is refreshed before the chat opens so the chat screen shows the current title
        // and cover.
        RongIM.getInstance().refreshGroupInfoCache(new Group(data.getImGroupId(),data.getTitle(),uri));
        RongIM.getInstance().startGroupChat(this,data.getImGroupId(), data.getTitle());
        finish();
    }

    @Override
    public void onResponse() {

    }

    @Override
    public void showPop(String message) {
        ToastUtil.showToast(this,message);
    }

    @Override
    public void showPop(int messageId) {
        ToastUtil.showToast(this,messageId);
    }
}
