/*
 * Keyword search screen for destinations or places, fetched through SearchPoiPresenter and
 * returned through the SearchPoiView callbacks. The keyword and a type arrive in the launching
 * intent or in saved state, and the type fixes the hint and the endpoint URL. A launch keyword, a
 * keyboard search or a pull-down refresh requests the first page from offset 0, and onRefresh
 * replaces the adapter's list. Pull-up load-more requests the next page from mCurrent, and
 * onLoadMore appends it. The paging counters mCurrent and mMoreCurrent are written only in those
 * two callbacks and read by the load-more delegate.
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
import com.lorraro.program.api.ApiConstants;
import com.lorraro.program.data.entity.discover.SearchPoiInfo;
import com.lorraro.program.data.entity.discover.SearchPoiWrapper;
import com.lorraro.program.ui.base.BaseActivity;
import com.lorraro.program.ui.discover.adapter.SearchPoiAdapter;
import com.lorraro.program.ui.discover.presenter.SearchPoiPresenter;
import com.lorraro.program.ui.discover.view.SearchPoiView;
import com.lorraro.program.utils.CommUtil;
import com.lorraro.program.utils.ToastUtil;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 搜索目的地
 */
@ContentView(R.layout.activity_search_poi)
public class SearchPoiActivity extends BaseActivity implements SearchPoiView {
    private static final String TAG = SearchPoiActivity.class.getSimpleName();
    /**
     * The same key is used for the intent extra and for the saved-instance bundle, so a recreated
     * screen reads back what it was launched with.
     */
    public static final String EXTRA_KEY_KEYWORD = "mKeyword";
    /**
     * Type 1, which is also the default when the extra is absent, searches destinations; any other
     * value searches places.
     */
    public static final String EXTRA_KEY_TYPE = "type";
    /**
     * Page size sent with every request, and also the threshold for deciding whether another page
     * may exist.
     */
    private static final int COUNT = 10;
    /**
     * Offset of the next page: reset to the first page's count on refresh, then raised by each
     * loaded page's count, e.g. 10 and then 10 + 4 = 14.
     */
    private int mCurrent = 0;
    /**
     * Count reported for the most recent page; a value below COUNT marks a short page and stops
     * further load-more.
     */
    private int mMoreCurrent = 0;
    /**
     * Chosen once in initViews from mType and reused by every request.
     */
    private String mUrl;
    private String mKeyword;
    private int mType;
    @ViewInject(R.id.EditText_Search_Content)
    private EditText mEtSearch;
    @ViewInject(R.id.RecyclerView)
    private RecyclerView mRecyclerView;
    @ViewInject(R.id.BGARefreshLayout)
    private BGARefreshLayout mBGARefreshLayout;
    @ViewInject(R.id.LinearLayout_Empty_View)
    private LinearLayout mLlEmptyView;
    private SearchPoiPresenter mPresenter;
    private SearchPoiAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mKeyword = getIntent().getStringExtra(EXTRA_KEY_KEYWORD);
        mType = getIntent().getIntExtra(EXTRA_KEY_TYPE, 1);
        // Saved state overrides the intent, so after recreation the screen keeps the keyword last
        // searched from the keyboard.
        if (savedInstanceState != null) {
            mKeyword = savedInstanceState.getString(EXTRA_KEY_KEYWORD);
            mType = savedInstanceState.getInt(EXTRA_KEY_TYPE);
        }
        initViews();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(EXTRA_KEY_KEYWORD, mKeyword);
        outState.putInt(EXTRA_KEY_TYPE, mType);
    }

    private void initViews() {
        if (mType == 1) {
            mEtSearch.setHint("搜索目的地");
            mUrl = ApiConstants.URL_SEARCH_TARGET;
        } else {
            mEtSearch.setHint("搜索地点");
            mUrl = ApiConstants.URL_SEARCH_POI;
        }
        mAdapter = new SearchPoiAdapter(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);
        mPresenter = new SearchPoiPresenter(this);
        // A launch keyword starts the first search at once; without one, the list stays empty
        // until the user searches.
        if (!TextUtils.isEmpty(mKeyword)) {
            mEtSearch.setText(mKeyword);
            // Puts the cursor at the end of the prefilled text.
            mEtSearch.setSelection(mKeyword.length());
            mPresenter.getSearchPoiList(mUrl, mKeyword, true, 0, COUNT);
        }
        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String keyword = mEtSearch.getText().toString();
                    // An empty field is ignored, so the previous keyword stays in use for later
                    // refreshes.
                    if (!TextUtils.isEmpty(keyword)) {
                        mKeyword = keyword;
                        mPresenter.getSearchPoiList(mUrl, mKeyword, true, 0, COUNT);
                    }
                }
                // Returning false leaves the action unconsumed, so the editor's default handling
                // still runs.
                return false;
            }
        });
        // The true argument enables the pull-up load-more footer.
        BGARefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(this, true);
        mBGARefreshLayout.setRefreshViewHolder(refreshViewHolder);
        mBGARefreshLayout.setDelegate(new BGARefreshLayout.BGARefreshLayoutDelegate() {
            @Override
            public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
                mPresenter.getSearchPoiList(mUrl, mKeyword, true, 0, COUNT);
            }

            @Override
            public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
                // Only a full previous page suggests more data. After a page reported as 4, this
                // returns false, no request is sent and the layout shows no loading.
                if (mMoreCurrent >= COUNT) {
                    mPresenter.getSearchPoiList(mUrl, mKeyword, false, mCurrent, COUNT);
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
                // Hides the keyboard before finishing so it does not stay open over the previous
                // screen.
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
    public void onRefresh(SearchPoiWrapper searchPoiWrapper) {
        // Results replace the whole list, and both counters restart from this page's count so the
        // next load-more continues after it.
        CommUtil.hideSoftKeyboardForActivity(this);
        mBGARefreshLayout.endRefreshing();
        List<SearchPoiInfo> list = searchPoiWrapper.getList();
        mAdapter.setData(list);
        mMoreCurrent = searchPoiWrapper.getCount();
        mCurrent = searchPoiWrapper.getCount();
        // A zero count shows the empty-state view instead of a blank list.
        if (mCurrent == 0) {
            mLlEmptyView.setVisibility(View.VISIBLE);
        } else {
            mLlEmptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoadMore(SearchPoiWrapper searchPoiWrapper) {
        // Stops the footer, appends the page and advances the offset; a short page leaves
        // mMoreCurrent below COUNT, so the next pull-up requests nothing.
        mBGARefreshLayout.endLoadingMore();
        List<SearchPoiInfo> list = searchPoiWrapper.getList();
        mAdapter.addData(list);
        mMoreCurrent = searchPoiWrapper.getCount();
        mCurrent += searchPoiWrapper.getCount();
    }
}
