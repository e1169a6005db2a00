/*
 * Searches lines by keyword and shows the results page by page with pull-to-refresh and load-more.
 * A keyword from the launching intent or saved state is searched right away; the keyboard's search
 * action starts a new search. Refreshes and new searches ask the presenter for offset 0, and
 * load-more asks for offset mCurrent. Results come back through onRefresh, which replaces the
 * list, or onLoadMore, which appends to it. Both update the paging counters that decide whether
 * another page is requested.
 */
package com.lorraro.program.ui.line;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.bingoogolapple.refreshlayout.BGARefreshViewHolder;

import com.lorraro.program.R;
import com.lorraro.program.data.entity.line.LineListInfo;
import com.lorraro.program.data.entity.line.LineListWrapper;
import com.lorraro.program.ui.base.BaseActivity;
import com.lorraro.program.ui.line.adapter.LineSearchAdapter;
import com.lorraro.program.ui.line.presenter.LineListPresenter;
import com.lorraro.program.ui.line.view.LineListView;
import com.lorraro.program.utils.CommUtil;
import com.lorraro.program.utils.ToastUtil;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 路线搜索页面
 */
@ContentView(R.layout.activity_line_search)
public class LineSearchActivity extends BaseActivity implements LineListView {
    private static final String TAG = "LineSearchActivity";
    /**
     * Page size sent with each request and the threshold that decides whether more pages are
     * likely.
     */
    private static final int COUNT = 10;

    /**
     * Used both as the intent extra key and as the saved-state key.
     */
    public static final String EXTRA_KEY_KEYWORD = "mKeyword";

    @ViewInject(R.id.EditText_Search_Content)
    private EditText mEtSearch;

    @ViewInject(R.id.LinearLayout_Empty_View)
    private LinearLayout mLlEmptyView;

    @ViewInject(R.id.BGARefreshLayout)
    private BGARefreshLayout mBGARefreshLayout;

    @ViewInject(R.id.RecyclerView)
    private RecyclerView mRecyclerView;

    private LineSearchAdapter mAdapter;
    private LineListPresenter mPresenter;

    /**
     * Offset for the next load-more request, built up as the sum of the counts reported so far.
     */
    private int mCurrent = 0;
    /**
     * Count from the latest response. Load-more is allowed only while it is at least COUNT.
     */
    private int mMoreCurrent = 0;

    private String mKeyword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mKeyword = getIntent().getStringExtra(EXTRA_KEY_KEYWORD);
        if (savedInstanceState != null) {
            mKeyword = savedInstanceState.getString(EXTRA_KEY_KEYWORD);
        }

        initViews();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString(EXTRA_KEY_KEYWORD, mKeyword);
    }

    private void initViews() {
        mAdapter = new LineSearchAdapter(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);

        mPresenter = new LineListPresenter(this);
        // Searches at once only when a keyword was supplied; otherwise the screen waits for user
        // input.
        if (!TextUtils.isEmpty(mKeyword)) {
            mEtSearch.setText(mKeyword);
            mEtSearch.setSelection(mKeyword.length());

            mPresenter.loadSearchLineList(mKeyword, true, 0, COUNT);
        }

        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String keyword = mEtSearch.getText().toString();
                    // Empty input is ignored and leaves the previous keyword and results in place.
                    // Returning false lets the editor's default action handling continue.
                    if (!TextUtils.isEmpty(keyword)) {
                        mKeyword = keyword;
                        mPresenter.loadSearchLineList(mKeyword, true, 0, COUNT);
                    }
                }
                return false;
            }
        });

        // 为BGARefreshLayout设置下拉刷新和上拉加载更多效果视图
        BGARefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(this, true);
        mBGARefreshLayout.setRefreshViewHolder(refreshViewHolder);
        mBGARefreshLayout.setDelegate(new BGARefreshLayout.BGARefreshLayoutDelegate() {

            @Override
            public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
                mPresenter.loadSearchLineList(mKeyword, true, 0, COUNT);
            }

            @Override
            public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
                // Example: a refresh that reports 10 sets both counters to 10, so load-more
                // requests offset 10. If that reports 4, mCurrent becomes 14 and mMoreCurrent 4,
                // so the next attempt returns false and sends no request.
                if (mMoreCurrent >= COUNT) {
                    mPresenter.loadSearchLineList(mKeyword, false, mCurrent, COUNT);
                    return true;
                }
                return false;
            }
        });
    }

    @Event(value = R.id.TextView_Cancel)
    private void click(View v) {
        switch (v.getId()) {
            case R.id.TextView_Cancel:
                CommUtil.hideSoftKeyboardForActivity(this);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onResponse() {

    }

    @Override
    public void onRefresh(LineListWrapper wrapper) {
        CommUtil.hideSoftKeyboardForActivity(this);
        mBGARefreshLayout.endRefreshing();

        List<LineListInfo> list = wrapper.getList();

        mAdapter.setData(list);

        // A refresh resets both counters to the first page's count rather than adding to them.
        mMoreCurrent = wrapper.getCount();
        mCurrent = wrapper.getCount();

        // A count of 0 shows the empty view.
        if (mCurrent == 0) {
            mLlEmptyView.setVisibility(View.VISIBLE);
        } else {
            mLlEmptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoadMore(LineListWrapper wrapper) {
        mBGARefreshLayout.endLoadingMore();

        List<LineListInfo> list = wrapper.getList();

        mAdapter.addData(list);

        mMoreCurrent = wrapper.getCount();
        // The offset grows by each appended page, while mMoreCurrent holds only the last page's
        // size.
        mCurrent += wrapper.getCount();
    }

    @Override
    public void showPop(String s) {
        // A failure may come from either a refresh or a load-more, so both indicators are stopped.
        mBGARefreshLayout.endRefreshing();
        mBGARefreshLayout.endLoadingMore();
        ToastUtil.showToast(this, s);
    }

    @Override
    public void showPop(int textResId) {
        mBGARefreshLayout.endRefreshing();
        mBGARefreshLayout.endLoadingMore();
        ToastUtil.showToast(this, textResId);
    }
}
