/*
 * Shows the friend message list in pages of ten through a MsgPresenter and a BGARefreshLayout.
 * Pull-to-refresh reloads from offset 0 and replaces the adapter data, while load-more requests
 * the next page from the running offset and appends it. Results return through the MsgView
 * callbacks onRefresh and onLoadMore, which update the paging counters. After the first refresh
 * result, friend messages are marked read.
 */
package com.lorraro.program.ui.message;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.bingoogolapple.refreshlayout.BGARefreshViewHolder;

import com.lorraro.program.R;
import com.lorraro.program.data.entity.message.MsgCenterInfo;
import com.lorraro.program.data.entity.message.MsgInfo;
import com.lorraro.program.data.entity.message.MsgWrapper;
import com.lorraro.program.ui.base.BaseActivity;
import com.lorraro.program.ui.message.adapter.FriendMsgAdapter;
import com.lorraro.program.ui.message.presenter.MsgPresenter;
import com.lorraro.program.ui.message.view.MsgView;
import com.lorraro.program.utils.ToastUtil;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 好友消息 页面
 */
@ContentView(R.layout.activity_friend_msg)
public class FriendMsgActivity extends BaseActivity implements MsgView {

	private static final String TAG = "FriendMsgActivity";
	
	/**
	 * Page size for every request, and also the threshold that decides whether another page may
	 * exist.
	 */
	private static final int COUNT = 10;
	/**
	 * mCurrent is the offset for the next page, the running total loaded so far; mMoreCurrent is
	 * the count of the last page received.
	 */
	private int mCurrent = 0;
	private int mMoreCurrent = 0;
	
	private static final String TYPE = "friend";
	
	@ViewInject(R.id.BGARefreshLayout)
	private BGARefreshLayout mBGARefreshLayout;
	@ViewInject(R.id.RecyclerView)
	private RecyclerView mRecyclerView;
	@ViewInject(R.id.LinearLayout_Empty_View)
	private LinearLayout mLlEmptyView;
	
	private FriendMsgAdapter mAdapter;
	
	private MsgPresenter mPresenter;
	
	/**
	 * Makes markReadMsg run once, after the first refresh result, and not on later
	 * pull-to-refreshes.
	 */
	private boolean mIsFirstLoad = true;
	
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
		
		mPresenter = new MsgPresenter(this);
		// The first page is requested as a refresh, so its result goes through onRefresh.
		mPresenter.loadMsgList(true, 0, COUNT, TYPE);
		
		mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
		
		mAdapter = new FriendMsgAdapter(this);
		
		mRecyclerView.setAdapter(mAdapter);
		
        BGARefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(this, true);
        mBGARefreshLayout.setRefreshViewHolder(refreshViewHolder);
        mBGARefreshLayout.setDelegate(new BGARefreshLayout.BGARefreshLayoutDelegate() {

			@Override
			public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
				boolean isLoadMore = false;
				// More is requested only when the last page was full. Example: refresh returns 10,
				// so mMoreCurrent is 10 and the next request starts at offset 10. If that page
				// returns 4, mMoreCurrent becomes 4 and the next swipe returns false without a
				// request.
				if (mMoreCurrent >= COUNT) {
					mPresenter.loadMsgList(false, mCurrent, COUNT, TYPE);
					isLoadMore = true;
				}
				return isLoadMore;
			}

			@Override
			public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
				mPresenter.loadMsgList(true, 0, COUNT, TYPE);
			}
		});
	}

	@Override
	public void onRefresh(MsgWrapper wrapper) {
		mBGARefreshLayout.endRefreshing();
		List<MsgInfo> list = wrapper.getList();
		
		mAdapter.setData(list);
		
		// Both counters reset to this page's count because the refresh replaced the list; a count
		// of 0 shows the empty view.
		mMoreCurrent = wrapper.getCount();
		mCurrent = wrapper.getCount();
		if (mCurrent == 0) {
			mLlEmptyView.setVisibility(View.VISIBLE);
		} else {
			mLlEmptyView.setVisibility(View.GONE);
		}
		
		if (mIsFirstLoad) {
			mIsFirstLoad = false;
			mPresenter.markReadMsg(TYPE);
		}
	}
	
	@Override
	public void onLoadMore(MsgWrapper wrapper) {
		mBGARefreshLayout.endLoadingMore();
		List<MsgInfo> list = wrapper.getList();
		
		mAdapter.addData(list);
		
		mMoreCurrent = wrapper.getCount();
		// The offset grows by the appended page, while mMoreCurrent records only that page, which
		// decides whether another load-more is allowed. The empty view is not touched here.
		mCurrent += wrapper.getCount();
	}
	
	/**
	 * unused
	 */
	@Override
	public void onResponse(List<MsgCenterInfo> list) {
	}

	@Override
	public void onResponse() {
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
