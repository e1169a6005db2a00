/*
 * Keyword search screen for products, fetched through SearchProductPresenter and returned through
 * the SearchProductView callbacks. The keyword comes from the launching intent or from saved
 * state. A launch keyword, a keyboard search or a pull-down refresh fetches from offset 0, and
 * onRefresh replaces the list. Pull-up load-more fetches from mCurrent, and onLoadMore appends to
 * it. The counters mCurrent and mMoreCurrent carry the paging state, and only those two callbacks
 * write them.
 */
package com.lorraro.program.ui.discover;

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
import com.lorraro.program.data.entity.discover.SearchProductInfo;
import com.lorraro.program.data.entity.discover.SearchProductWrapper;
import com.lorraro.program.ui.base.BaseActivity;
import com.lorraro.program.ui.discover.adapter.SearchProductAdapter;
import com.lorraro.program.ui.discover.presenter.SearchProductPresenter;
import com.lorraro.program.ui.discover.view.SearchProductView;
import com.lorraro.program.utils.CommUtil;
import com.lorraro.program.utils.ToastUtil;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 搜索产品
 */
@ContentView(R.layout.activity_search_product)
public class SearchProductActivity extends BaseActivity implements SearchProductView {
    private static final String TAG = SearchProductActivity.class.getSimpleName();
    /**
     * Serves both as the intent extra name and as the saved-state key, so both reads in onCreate
     * use it.
     */
    public static final String EXTRA_KEY_KEYWORD = "mKeyword";
    /**
     * Page size for each request, and the minimum count a page must report before another page is
     * requested.
     */
    private static final int COUNT = 10;
    /**
     * Offset sent with load-more. After a first page of 10 it is 10, and after a next page of 3 it
     * becomes 13.
     */
    private int mCurrent = 0;
    /**
     * Count of the latest page only; it is compared against COUNT to decide whether load-more
     * proceeds.
     */
    private int mMoreCurrent = 0;
    private String mKeyword;
    @ViewInject(R.id.EditText_Search_Content)
    private EditText mEtSearch;
    @ViewInject(R.id.RecyclerView)
    private RecyclerView mRecyclerView;
    @ViewInject(R.id.BGARefreshLayout)
    private BGARefreshLayout mBGARefreshLayout;
    @ViewInject(R.id.LinearLayout_Empty_View)
    private LinearLayout mLlEmptyView;
    private SearchProductPresenter mPresenter;
    private SearchProductAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mKeyword = getIntent().getStringExtra(EXTRA_KEY_KEYWORD);

        // A restored bundle takes priority, so recreation keeps the most recent keyboard search
        // rather than the launch keyword.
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
        mAdapter = new SearchProductAdapter(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);
        mPresenter = new SearchProductPresenter(this);
        // With no launch keyword, nothing is fetched until the user submits a search.
        if (!TextUtils.isEmpty(mKeyword)) {
            mEtSearch.setText(mKeyword);
            mEtSearch.setSelection(mKeyword.length());
            mPresenter.getSearchProductList(mKeyword, true, 0, COUNT);
        }
        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String keyword = mEtSearch.getText().toString();
                    // Blank submissions are dropped, so mKeyword keeps its previous value for
                    // pull-down refreshes.
                    if (!TextUtils.isEmpty(keyword)) {
                        mKeyword = keyword;
                        mPresenter.getSearchProductList(mKeyword, true, 0, COUNT);
                    }
                }
                // Returning false does not consume the action, so the default editor behaviour
                // continues.
                return false;
            }
        });
        // The second argument turns on the load-more footer.
        BGARefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(this, true);
        mBGARefreshLayout.setRefreshViewHolder(refreshViewHolder);
        mBGARefreshLayout.setDelegate(new BGARefreshLayout.BGARefreshLayoutDelegate() {
            @Override
            public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
                mPresenter.getSearchProductList(mKeyword, true, 0, COUNT);
            }

            @Override
            public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
                // Returning false when the last page was short, e.g. 7 items, tells the layout
                // that nothing is loading. Returning true after a full page keeps the footer
                // running until onLoadMore ends it.
                if (mMoreCurrent >= COUNT) {
                    mPresenter.getSearchProductList(mKeyword, false, mCurrent, COUNT);
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    @Event(value = {R.id.TextView_Cancel})
    private void click(View v) {
        switch (v.getId()) {
            case R.id.TextView_Cancel:
                // Closes the keyboard first, then leaves the screen.
                CommUtil.hideSoftKeyboardForActivity(this);
                finish();
                break;
        }
    }

    @Override
    public void onResponse() {

    }

    @Override
    public void showPop(String message) {
        ToastUtil.showToast(this, message);
    }

    @Override
    public void showPop(int message) {
        ToastUtil.showToast(this, message);
    }

    @Override
    public void onRefresh(SearchProductWrapper wrapper) {
        // Closes the keyboard when results arrive, ends the pull-down indicator and swaps in the
        // new list.
        CommUtil.hideSoftKeyboardForActivity(this);
        mBGARefreshLayout.endRefreshing();
        List<SearchProductInfo> list = wrapper.getList();
        mAdapter.setData(list);
        // Both counters restart from the first page's count, so a later load-more asks for the
        // rows after it.
        mMoreCurrent = wrapper.getCount();
        mCurrent = wrapper.getCount();
        // With nothing found, the empty-state view replaces the list.
        if (mCurrent == 0) {
            mLlEmptyView.setVisibility(View.VISIBLE);
        } else {
            mLlEmptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoadMore(SearchProductWrapper wrapper) {
        // Ends the footer and appends the page. The running offset grows by this page's count,
        // while mMoreCurrent keeps only this page's count for the next load-more check.
        mBGARefreshLayout.endLoadingMore();
        List<SearchProductInfo> list = wrapper.getList();
        mAdapter.addData(list);
        mMoreCurrent = wrapper.getCount();
        mCurrent += wrapper.getCount();
    }
}
