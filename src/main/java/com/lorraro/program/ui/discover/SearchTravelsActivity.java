/*
 * Keyword search screen whose results are BestTravelsInfo items, fetched through
 * DiscoverPresenter.getSearchTravelsList and delivered through the DiscoverView callbacks. The
 * keyword comes from the launching intent, or from saved state after recreation. Starting with a
 * keyword, submitting from the keyboard or pulling down fetches from offset 0, and onRefresh
 * replaces the list. Pulling up fetches from mCurrent, and onLoadMore appends to it. The two
 * counters are the only paging state; the callbacks set them and the load-more delegate reads
 * them.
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
import com.lorraro.program.data.entity.discover.BestTravelsInfo;
import com.lorraro.program.data.entity.discover.BestTravelsWrapper;
import com.lorraro.program.ui.base.BaseActivity;
import com.lorraro.program.ui.discover.adapter.SearchTravelsAdapter;
import com.lorraro.program.ui.discover.presenter.DiscoverPresenter;
import com.lorraro.program.ui.discover.view.DiscoverView;
import com.lorraro.program.utils.CommUtil;
import com.lorraro.program.utils.ToastUtil;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_search_travels)
public class SearchTravelsActivity extends BaseActivity implements DiscoverView {
    private static final String TAG = SearchTravelsActivity.class.getSimpleName();
    /**
     * One key names both the intent extra and the saved-state entry, so both lookups in onCreate
     * agree.
     */
    public static final String EXTRA_KEY_KEYWORD = "mKeyword";
    /**
     * Requested page size; a page reporting fewer than this is treated as the last.
     */
    private static final int COUNT = 10;
    /**
     * Next offset: the first page's count after refresh, then the running total. For example,
     * pages of 10, 10 and 5 give 10, 20 and 25.
     */
    private int mCurrent = 0;
    /**
     * Count from the most recent page only, checked before each load-more.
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
    private DiscoverPresenter mPresenter;
    private SearchTravelsAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mKeyword = getIntent().getStringExtra(EXTRA_KEY_KEYWORD);

        // The restored keyword replaces the launch keyword, so the last keyboard search survives
        // recreation.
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
        mAdapter = new SearchTravelsAdapter(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);
        mPresenter = new DiscoverPresenter(this);
        // A launch keyword starts the first fetch immediately; otherwise the list waits for a
        // submitted search.
        if (!TextUtils.isEmpty(mKeyword)) {
            mEtSearch.setText(mKeyword);
            mEtSearch.setSelection(mKeyword.length());
            mPresenter.getSearchTravelsList(mKeyword, true, 0, COUNT);
        }
        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String keyword = mEtSearch.getText().toString();
                    // Empty text is ignored, and mKeyword keeps its prior value for later
                    // refreshes.
                    if (!TextUtils.isEmpty(keyword)) {
                        mKeyword = keyword;
                        mPresenter.getSearchTravelsList(mKeyword, true, 0, COUNT);
                    }
                }
                // The action is left unconsumed by returning false, so default editor handling
                // still applies.
                return false;
            }
        });
        // Passing true enables the pull-up loading footer.
        BGARefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(this, true);
        mBGARefreshLayout.setRefreshViewHolder(refreshViewHolder);
        mBGARefreshLayout.setDelegate(new BGARefreshLayout.BGARefreshLayoutDelegate() {
            @Override
            public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
                mPresenter.getSearchTravelsList(mKeyword, true, 0, COUNT);
            }

            @Override
            public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
                // Requests the next page only when the previous one was full. After a page
                // reported as 5 this returns false, which tells the layout no load is in progress.
                if (mMoreCurrent >= COUNT) {
                    mPresenter.getSearchTravelsList(mKeyword, false, mCurrent, COUNT);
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
                // The keyboard is hidden before the activity finishes.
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
    public void onRefresh(BestTravelsWrapper bestTravelsWrapper) {
        // Arriving results close the keyboard, end the pull-down indicator and replace the
        // adapter's data.
        CommUtil.hideSoftKeyboardForActivity(this);
        mBGARefreshLayout.endRefreshing();
        List<BestTravelsInfo> list = bestTravelsWrapper.getList();
        mAdapter.setData(list);
        // Both counters restart from the first page, so the next load-more begins right after it.
        mMoreCurrent = bestTravelsWrapper.getCount();
        mCurrent = bestTravelsWrapper.getCount();
        // A zero count switches to the empty-state view.
        if (mCurrent == 0) {
            mLlEmptyView.setVisibility(View.VISIBLE);
        } else {
            mLlEmptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoadMore(BestTravelsWrapper bestTravelsWrapper) {
        // Ends the footer and appends the new page. mCurrent accumulates the page's count, while
        // mMoreCurrent holds just this page's count, so a short page ends further loading.
        mBGARefreshLayout.endLoadingMore();
        List<BestTravelsInfo> list = bestTravelsWrapper.getList();
        mAdapter.addData(list);
        mMoreCurrent = bestTravelsWrapper.getCount();
        mCurrent += bestTravelsWrapper.getCount();
    }
}
