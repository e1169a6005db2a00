/*
 * Builds the discover tab: a header made of the user's latest itineraries, two banner lists and
 * the latest itineraries, followed by a paged list of best travels. LoadHeaderTask fetches the
 * header data first; only when the latest-itinerary request succeeds does initAdapter create the
 * adapter, hand it the header lists and request the first page through DiscoverPresenter. The
 * presenter then reports back through the DiscoverView callbacks, where onRefresh replaces the
 * data and onLoadMore appends, using the same mCurrent and mMoreCurrent paging counters. If the
 * header load fails, the loading view's error button starts the whole header task again.
 */
package com.lorraro.program.ui.discover;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.RelativeLayout;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.bingoogolapple.refreshlayout.BGARefreshViewHolder;

import com.lorraro.program.R;
import com.lorraro.program.api.ApiConstants;
import com.lorraro.program.api.DiscoverApi;
import com.lorraro.program.data.entity.discover.BannerInfo;
import com.lorraro.program.data.entity.discover.BannerResponse;
import com.lorraro.program.data.entity.discover.BestTravelsInfo;
import com.lorraro.program.data.entity.discover.BestTravelsWrapper;
import com.lorraro.program.data.entity.line.LineListInfo;
import com.lorraro.program.data.entity.line.LineListResponse;
import com.lorraro.program.data.sp.AccountSp;
import com.lorraro.program.global.AsyncTask;
import com.lorraro.program.ui.UiHelper;
import com.lorraro.program.ui.base.BaseFragment;
import com.lorraro.program.ui.discover.adapter.BestTravelsListAdapter;
import com.lorraro.program.ui.discover.presenter.DiscoverPresenter;
import com.lorraro.program.ui.discover.view.DiscoverView;
import com.lorraro.program.utils.ToastUtil;
import com.lorraro.program.widget.LoadingView;
import com.lorraro.program.widget.NestingRecyclerView;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * [发现] 主页
 */
@ContentView(R.layout.fragment_discover_tab)
public class DiscoverMainTabFragment extends BaseFragment implements DiscoverView {

    private static final int COUNT = 10;    // 每页加载条数

    @ViewInject(R.id.RecyclerView)
    private NestingRecyclerView mRecyclerView;
    @ViewInject(R.id.BGARefreshLayout)
    private BGARefreshLayout mBGARefreshLayout;
    @ViewInject(R.id.LoadingView)
    private LoadingView mLoadingView;
    @ViewInject(R.id.RelativeLayout_First_Line)
    private RelativeLayout mRlFirstLine;

    private BestTravelsListAdapter mAdapter;
    private DiscoverPresenter mPresenter;

    private int mCurrent = 0;           // 已加载的总条数
    private int mMoreCurrent = 0;           // 上次加载返回的条数

    /**
     * Read only to decide whether the first-itinerary prompt is shown; null or empty means the
     * user has none.
     */
    private List<LineListInfo> mMyLatestLineList;   // 我的最新行程
    private List<BannerInfo> mBannerList;
    private List<LineListInfo> mLatestLineList;     // 最新行程
    private List<BannerInfo> mBestBannerList;

    public static DiscoverMainTabFragment newInstance() {
        return new DiscoverMainTabFragment();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    /**
     * Pull-to-refresh is wired before any adapter exists, so a refresh started early reaches
     * onRefresh while mAdapter is still null.
     */
    private void initViews() {
        mPresenter = new DiscoverPresenter(this);

        BGARefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(getActivity(), true);
        mBGARefreshLayout.setRefreshViewHolder(refreshViewHolder);
        mBGARefreshLayout.setDelegate(new BGARefreshLayout.BGARefreshLayoutDelegate() {
            @Override
            public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
                mPresenter.loadBestTravelsList(true, 0, COUNT);
            }

            @Override
            public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
                if (mMoreCurrent >= COUNT) {
                    mPresenter.loadBestTravelsList(false, mCurrent, COUNT);
                    return true;
                }
                return false;
            }
        });

        // Retrying repeats the whole header load, which in turn builds a new adapter and reloads
        // the first page.
        mLoadingView.setErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadHeaderInfo();
            }
        });

        loadHeaderInfo();
    }

    /**
     * 获取我的最新行程、banner、最新行程和精品banner
     */
    private void loadHeaderInfo() {
        new LoadHeaderTask().execute();
    }

    /**
     * Runs only after a successful header load, so the header lists it passes to the adapter are
     * already filled in; each run replaces the previous adapter.
     */
    private void initAdapter() {
        mAdapter = new BestTravelsListAdapter(getActivity());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setBannerList(mBannerList);
        mAdapter.setLatestLineList(mLatestLineList);
        mAdapter.setBestBannerList(mBestBannerList);
        mPresenter.loadBestTravelsList(true, 0, COUNT);
    }

    @Event({R.id.RelativeLayout_First_Line, R.id.ImageView_Delete})
    private void click(View view) {
        switch (view.getId()) {
            case R.id.RelativeLayout_First_Line:
                UiHelper.toDestinationTopActivity(getActivity(), null);
                break;
            case R.id.ImageView_Delete:
                // The hide is stored in AccountSp, so onRefresh keeps the prompt hidden on later
                // loads.
                mRlFirstLine.setVisibility(View.GONE);
                AccountSp.setFirstLineShow(getActivity(), false);
                break;
        }
    }

    @Override
    public void onResponse() {

    }

    @Override
    public void onRefresh(BestTravelsWrapper wrapper) {
        mBGARefreshLayout.endRefreshing();
        List<BestTravelsInfo> list = wrapper.getList();
        // Results that arrive before initAdapter has run are dropped, and the paging counters stay
        // at zero, so load-more stays disabled.
        if (mAdapter != null) {
            mAdapter.setData(list);
            mMoreCurrent = wrapper.getCount();
            mCurrent = wrapper.getCount();

            // The prompt appears only while its stored flag is still set and the user has no
            // latest itineraries, for example a new user with an empty list.
            if (AccountSp.isFirstLineShow(getActivity()) &&
                    (mMyLatestLineList == null || mMyLatestLineList.isEmpty())) {
                mRlFirstLine.setVisibility(View.VISIBLE);
            } else {
                mRlFirstLine.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onLoadMore(BestTravelsWrapper wrapper) {
        mBGARefreshLayout.endLoadingMore();

        List<BestTravelsInfo> list = wrapper.getList();
        // Appends after the current data; this path is only reached after a refresh has set
        // mMoreCurrent, which happens only once the adapter exists.
        mAdapter.addData(list);

        mMoreCurrent = wrapper.getCount();
        mCurrent += wrapper.getCount();
    }

    @Override
    public void showPop(String msg) {
        // Both animations are ended because the error may come from either a refresh or a
        // load-more request.
        mBGARefreshLayout.endRefreshing();
        mBGARefreshLayout.endLoadingMore();
        ToastUtil.showToast(getActivity(), msg);
    }

    @Override
    public void showPop(int resId) {
        mBGARefreshLayout.endRefreshing();
        mBGARefreshLayout.endLoadingMore();
        ToastUtil.showToast(getActivity(), resId);
    }

    // 加载我的最新行程、banner和最新行程
    class LoadHeaderTask extends AsyncTask<String, Void, LineListResponse> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The loading view covers the screen until onPostExecute hides it.
            mLoadingView.showLoading();
        }

        @Override
        protected LineListResponse doInBackground(String... params) {
            // The four requests run one after another, each returning its response directly; a
            // null response leaves the matching field unchanged.
            LineListResponse myLatestLineListResponse = DiscoverApi.getMyLatestLineList();
            BannerResponse bannerResponse = DiscoverApi.getBannerList(ApiConstants.URL_BANNER);
            LineListResponse latestLineListResponse = DiscoverApi.getLatestLineList();
            BannerResponse bestBannerResponse = DiscoverApi.getBannerList(ApiConstants.URL_BEST_BANNER);

            // Only this reply's status is checked; both banner lists are taken from any non-null
            // reply whatever its status.
            if (myLatestLineListResponse != null && myLatestLineListResponse.isSuccessfull()) {
                mMyLatestLineList = myLatestLineListResponse.getData().getList();
            }
            if (bannerResponse != null) {
                mBannerList = bannerResponse.getData();
            }
            if (bestBannerResponse != null) {
                mBestBannerList = bestBannerResponse.getData();
            }
            // Only this response is returned, so it alone decides between building the adapter and
            // showing the retry view.
            return latestLineListResponse;
        }

        @Override
        protected void onPostExecute(LineListResponse response) {
            super.onPostExecute(response);
            mLoadingView.hide();
            // A null response shows the retry view. A failed status shows a toast and the
            // retry view.
            if (response == null) {
                mLoadingView.showErrorView();
            } else if (response.isSuccessfull()) {
                // Stored before initAdapter so the adapter receives this list together with the
                // banner lists.
                mLatestLineList = response.getData().getList();
                initAdapter();
            } else {
                showPop(response.getMessage());
                mLoadingView.showErrorView();
            }
        }
    }
}
