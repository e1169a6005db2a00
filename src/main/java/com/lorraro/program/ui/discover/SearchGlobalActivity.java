/*
 * Global search screen: the keyword typed in the search box is sent to SearchPresenter when the
 * keyboard's search action fires, and the reply arrives in onResponse(SearchInfo). The keyword is
 * kept in mKeyword so pull-to-refresh can repeat the same search and the adapter can receive it
 * along with the results. Load-more is never used: the delegate always declines it. Each result
 * replaces the previous list, and the empty view is shown whenever the adapter ends up with no
 * items.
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
import com.lorraro.program.data.entity.discover.SearchInfo;
import com.lorraro.program.ui.base.BaseActivity;
import com.lorraro.program.ui.discover.adapter.SearchAdapter;
import com.lorraro.program.ui.discover.presenter.SearchPresenter;
import com.lorraro.program.ui.discover.view.SearchView;
import com.lorraro.program.utils.CommUtil;
import com.lorraro.program.utils.ToastUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 全局搜索页
 */
@ContentView(R.layout.activity_search_global)
public class SearchGlobalActivity extends BaseActivity implements SearchView {

    private static final String TAG = "SearchGlobalActivity";

    @ViewInject(R.id.EditText_Search_Content)
    private EditText mEtSearch;
    @ViewInject(R.id.RecyclerView)
    private RecyclerView mRecyclerView;
    @ViewInject(R.id.BGARefreshLayout)
    private BGARefreshLayout mBGARefreshLayout;
    @ViewInject(R.id.LinearLayout_Empty_View)
    private LinearLayout mLlEmptyView;

    private SearchAdapter mAdapter;
    private SearchPresenter mPresenter;

    /**
     * Updated only when the search action fires, so refresh and the adapter both use the text from
     * the last submitted search rather than the current box contents.
     */
    private String mKeyword;        // 搜索关键词

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    private void initViews() {
        mAdapter = new SearchAdapter(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);
        mPresenter = new SearchPresenter(this);

        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Other editor actions are ignored, and an empty box sends no request.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {//搜索
                    mKeyword = mEtSearch.getText().toString();
                    if (!TextUtils.isEmpty(mKeyword)) {
                        // 全局搜索
                        mPresenter.getSearchGlobalList(mKeyword);
                    }
                }
                // Returning false leaves the editor's own handling of the action in place.
                return false;
            }
        });

        // The false argument and the delegate returning false together keep this screen to one
        // page of results.
        BGARefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(this, false);
        mBGARefreshLayout.setRefreshViewHolder(refreshViewHolder);
        mBGARefreshLayout.setDelegate(new BGARefreshLayout.BGARefreshLayoutDelegate() {
            // Refresh repeats the last keyword as stored; with no keyword it just ends refreshing.
            @Override
            public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
                if (TextUtils.isEmpty(mKeyword)) {
                    mBGARefreshLayout.endRefreshing();
                    return;
                }
                // 按当前关键词重新搜索
                mPresenter.getSearchGlobalList(mKeyword);
            }

            @Override
            public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
                return false;
            }
        });
    }

    @Event(R.id.TextView_Cancel)
    private void click(View view) {
        switch (view.getId()) {
            case R.id.TextView_Cancel:
                // The keyboard is hidden before finishing so it does not stay open over the
                // previous screen.
                CommUtil.hideSoftKeyboardForActivity(this);
                finish();
                break;
        }
    }

    @Override
    public void onResponse() {

    }

    @Override
    public void onResponse(SearchInfo searchInfo) {
        mBGARefreshLayout.endRefreshing();
        CommUtil.hideSoftKeyboardForActivity(this);

        // Old results are cleared first so each search replaces rather than adds to the list.
        mAdapter.clearData();
        mAdapter.setData(searchInfo, mKeyword);
        // The empty view depends on the adapter's item count after setData, not on any field of
        // the search result.
        if (mAdapter.getItemCount() == 0) {
            mLlEmptyView.setVisibility(View.VISIBLE);
        } else {
            mLlEmptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showPop(String msg) {
        // Unlike onResponse, this does not end the refresh animation.
        ToastUtil.showToast(this, msg);
    }

    @Override
    public void showPop(int resId) {
        ToastUtil.showToast(this, resId);
    }
}
