/*
 * Shows the user's trips as a horizontally scrolling list that is loaded COUNT items at a time
 * through LineListPresenter, and offers edit, share and delete actions for each trip. initViews
 * builds both presenters and requests the first page. The presenter answers through the
 * LineListView callbacks onRefresh, onLoadMore, onResponse and showPop, which update the shared
 * paging fields mCurrent, mMoreCurrent and mIsLoadingMore. A full reload from offset 0 is started
 * by pull-to-refresh, by LineOpEvent or LineUpdateEvent on the event bus, and by onResponse.
 * Sharing builds a detail link from the line id and passes it to the WeChat, Weibo or QQ helpers.
 */
package com.lorraro.program.ui.line;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.lorraro.program.R;
import com.lorraro.program.api.ApiConstants;
import com.lorraro.program.data.entity.line.LineListInfo;
import com.lorraro.program.data.entity.line.LineListWrapper;
import com.lorraro.program.data.event.LineOpEvent;
import com.lorraro.program.data.event.LineUpdateEvent;
import com.lorraro.program.ui.UiHelper;
import com.lorraro.program.ui.base.BaseFragment;
import com.lorraro.program.ui.common.ShareDialog;
import com.lorraro.program.ui.line.adapter.MyLineListAdapter;
import com.lorraro.program.ui.line.presenter.LineListPresenter;
import com.lorraro.program.ui.line.presenter.LineOpPresenter;
import com.lorraro.program.ui.line.view.LineListView;
import com.lorraro.program.utils.Logger;
import com.lorraro.program.utils.ToastUtil;
import com.lorraro.program.wbapi.WbShareUtils;
import com.lorraro.program.widget.LoadingView;
import com.lorraro.program.wxapi.WeixinShareUtils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 行程Tab Fragment
 *
 */
@ContentView(R.layout.fragment_line_tab)
public class LineMainTabFragment extends BaseFragment implements LineListView {
    /**
     * Page size for every request; a page that comes back with exactly this many items is the only
     * case in which another page is requested.
     */
    private static final int COUNT = 10;//每页条数
    private static final String TAG = "LineMainTabFragment";
    private static final String LINE_LIST = ApiConstants.URL_MY_LINE_LIST;

    @ViewInject(R.id.SwipeRefreshLayout)
    private SwipeRefreshLayout mRefreshLayout;
    @ViewInject(R.id.RecyclerView)
    private RecyclerView mRecyclerView;
    @ViewInject(R.id.RelativeLayout_Empty_View)
    private RelativeLayout mRlEmptyView;
    @ViewInject(R.id.LoadingView)
    private LoadingView mLoadingView;
    
    private MyLineListAdapter mAdapter;
    private LineListPresenter mPresenter;
    private LineOpPresenter mOpPresenter;
    /**
     * Offset sent with the next load-more request, equal to the number of real items loaded since
     * the last refresh.
     */
    private int mCurrent = 0;//当前条数
    /**
     * Size of the most recent page; it starts at 0, so no load-more can fire before the first
     * response arrives.
     */
    private int mMoreCurrent = 0;
    /**
     * Makes sure the full-screen loading view is hidden only once, on the first refresh response.
     */
    private boolean mIsFirstLoad = true;
    /**
     * Set while a load-more request is pending, so only one page request is sent at a time.
     */
    private boolean mIsLoadingMore = false;

    //QQ
    private Tencent mTencent;
    //QQ分享监听器
    private BaseUiListener mShareQQListener;

    private RecyclerView.LayoutManager mLayoutManager;

    public static LineMainTabFragment newInstance() {
        LineMainTabFragment fragment = new LineMainTabFragment();
        return fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // From here until onDestroy, the subscriber methods below receive events on the main
        // thread.
        EventBus.getDefault().register(this);

        // The QQ instance and listener must exist before any share and before onActivityResult
        // forwards results to the listener.
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getActivity().getApplicationContext());
        mShareQQListener = new BaseUiListener();
        initViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventLineOpUpdate(LineOpEvent event) {
        // A trip change discards the paged data and reloads the first page; onRefresh then resets
        // the offsets.
        mPresenter.loadLineList(true, LINE_LIST, 0, COUNT);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventLineUpdate(LineUpdateEvent event) {
        mPresenter.loadLineList(true, LINE_LIST, 0, COUNT);
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        mAdapter = new MyLineListAdapter(getActivity());
        // Because the layout is horizontal, load-more is driven by horizontal scrolling in the
        // listener below, not vertical.
        mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
        mOpPresenter = new LineOpPresenter(this);
        mPresenter = new LineListPresenter(this);
        // The loading view stays up until onRefresh handles the first response.
        mLoadingView.showLoading();
        mPresenter.loadLineList(true, LINE_LIST, 0, COUNT);

        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mPresenter.loadLineList(true, LINE_LIST, 0, COUNT);
            }
        });

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener(){
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Continue only when the last page was full and no page request is already
                // pending.
                if (mMoreCurrent != COUNT || mIsLoadingMore) {
                    return;
                }

                // Only rightward scrolling can reach the end; leftward scrolling and zero-delta
                // layout passes are ignored.
                if (dx <= 0) {
                    return;
                }

                // canScrollHorizontally(1) returning false means the right edge is reached; the
                // flag is set before the request so the scroll events that follow do not send the
                // same page again.
                if (!mRecyclerView.canScrollHorizontally(1)) {
                    mIsLoadingMore = true;
                    // Example: after a refresh of 10 items, mCurrent is 10, so this asks for
                    // offset 10; if 4 come back, mCurrent becomes 14, mMoreCurrent becomes 4, and
                    // loading stops because 4 is not 10.
                    mPresenter.loadLineList(false,  LINE_LIST, mCurrent, COUNT);
                }
            }

        });

        mAdapter.setOnSettingClick(new MyLineListAdapter.OnSettingClick() {
            @Override
            public void settingClick(final LineListInfo listInfo) {
              showSettionDialog(listInfo);
            }
        });
    }

    /**
     * 显示设置dialog
     */
    private void showSettionDialog(final LineListInfo listInfo) {
        // The branches below depend on the array order: index 0 edits, 1 shares, and any other
        // index deletes.
        String[] items=getResources().getStringArray(R.array.my_line_option);
        AlertDialog.Builder build=new AlertDialog.Builder(getActivity());
        build.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 0：编辑行程；1：分享行程；2：删除行程
                if (which == 0) {
                    UiHelper.toLineEditActivity(getActivity(), listInfo, 3);
                } else if (which == 1) {
                    showShareDialog(listInfo);
                } else {
                    // A trip shared with other members cannot be deleted here; the toast shows the
                    // member count, and no dialog opens.
                    int count = listInfo.getMemberCountOfLine();
                    if (count > 1) {
                        ToastUtil.showToast(getActivity(), getResources().getString(R.string.line_delete_warning, count));
                    } else {
                        // Publish state 0 gets a plain confirmation; any other state gets a
                        // message warning that the published travel note is deleted as well.
                        if (listInfo.getPublishState()== 0) {
                            showDeleteDialog(listInfo.getLineId(), "确认删除此行程吗？");
                        } else {//已发布行程
                            showDeleteDialog(listInfo.getLineId(), "该行程游记也会同步删除，确认删除该行程吗？");
                        }
                    }
                }
            }
        }).create().show();
    }

    /**
     * 显示分享对话框
     * @param lineListInfo
     */
    private void showShareDialog(final LineListInfo lineListInfo) {
        ShareDialog dialog = new ShareDialog(getActivity());
        dialog.setOnShareClick(new ShareDialog.OnShareClick() {
            @Override
            public void onWxShare() {
                doShareWx(lineListInfo, false);
            }

            @Override
            public void onCircles() {
                doShareWx(lineListInfo, true);
            }

            @Override
            public void onWbShare() {
                doShareWb(lineListInfo);
            }

            @Override
            public void onQQShare() {
                doShareQQ(lineListInfo);
            }

            @Override
            public void onQQZoneShare() {
                doShareQQZone(lineListInfo);
            }
        });
        dialog.show();
    }

    private void doShareWx(LineListInfo lineListInfo, boolean shareToFriendCircle) {
        String url = "https://m.tripapp.example/tls/open/web/line/detail?lineId=" + lineListInfo.getLineId();
        String title = lineListInfo.getTitle();
        // The description comes from the adapter, not from the selected item; the Weibo and QQ
        // shares use it the same way.
        String desc = mAdapter.getDestinationStr();
        String imgUrl = lineListInfo.getCoverImageUrl();//图片地址
        WeixinShareUtils.shareToWeixin(getActivity(), url, title, desc, imgUrl, shareToFriendCircle);
    }

    private void doShareWb(LineListInfo lineListInfo) {
        //行程分享 微博分享
        String url = "https://m.tripapp.example/tls/open/web/line/detail?lineId=" + lineListInfo.getLineId();
        String title = lineListInfo.getTitle();
        String desc = mAdapter.getDestinationStr();
        String imgUrl = lineListInfo.getCoverImageUrl();//图片地址
        WbShareUtils.shareToWB(getActivity(), title, desc, url, imgUrl);
    }

    private void showDeleteDialog(final String lineId, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(msg);
        builder.setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The adapter is not changed here; the list refreshes only through later presenter
                // callbacks or events.
                mOpPresenter.removeLine(lineId);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * 点击事件
     */
    @Event(R.id.ImageView_Add_Line)
    private void click(View v) {
        switch (v.getId()) {
            case R.id.ImageView_Add_Line:
                UiHelper.toDestinationTopActivity(getActivity(), null);
                break;
            default:
                break;
        }
    }

    /**
     * Replaces the whole list with the first page and resets paging; it also ends any pending
     * load-more.
     */
    @Override
    public void onRefresh(LineListWrapper wrapper) {
        if (mIsFirstLoad) {
            mIsFirstLoad = false;
            mLoadingView.hide();
        }

        // Both the swipe spinner and the load-more guard are cleared, because a refresh response
        // ends whichever request was pending.
        mRefreshLayout.setRefreshing(false);
        mIsLoadingMore = false;

        List<LineListInfo> list = wrapper.getList();
        // Both counters become the page size, so a full page of 10 allows load-more from offset
        // 10.
        mMoreCurrent = wrapper.getCount();
        mCurrent = wrapper.getCount();

        // An empty first page shows the empty view and adds no marker item, and the adapter still
        // receives the empty list.
        if (mMoreCurrent == 0) {
            mRlEmptyView.setVisibility(View.VISIBLE);
        } else {
            mRlEmptyView.setVisibility(View.GONE);
            if (mMoreCurrent < COUNT) {
                // An extra item built with LineListInfo(true) is appended only when the page came
                // back short, so at most one is added per response.
                list.add(new LineListInfo(true));
            }
        }

        mAdapter.setData(list);
        // New data replaces the old, so the view jumps back to the first item.
        mRecyclerView.scrollToPosition(0);
    }

    /**
     * Appends a page; mCurrent accumulates while mMoreCurrent holds only this page's size, which
     * is what the scroll guard compares with COUNT.
     */
    @Override
    public void onLoadMore(LineListWrapper wrapper) {
        mIsLoadingMore = false;
        List<LineListInfo> list = wrapper.getList();
        mMoreCurrent = wrapper.getCount();
        mCurrent += wrapper.getCount();

        // Same marker rule as onRefresh: a short page marks the end of the data.
        if (mMoreCurrent < COUNT) {
            list.add(new LineListInfo(true));
        }

        mAdapter.addData(list);
    }

    @Override
    public void onResponse() {
        // Any onResponse callback causes a full reload from offset 0.
        mPresenter.loadLineList(true, LINE_LIST, 0, COUNT);
    }

    @Override
    public void showPop(String msg) {
        // Errors clear both request indicators, so the user can retry by swiping or scrolling
        // again.
        mRefreshLayout.setRefreshing(false);
        mIsLoadingMore = false;
        ToastUtil.showToast(getActivity(), msg);
    }

    @Override
    public void showPop(int textResId) {
        mRefreshLayout.setRefreshing(false);
        mIsLoadingMore = false;
        ToastUtil.showToast(getActivity(), textResId);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are forwarded to the QQ SDK, which then calls mShareQQListener.
        if(null != mShareQQListener){
            Tencent.onActivityResultData(requestCode, resultCode, data, mShareQQListener);
        }
    }

    /**
     * qq分享
     * @param lineListInfo
     */
    private void doShareQQ(LineListInfo lineListInfo) {
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", lineListInfo.getTitle());
        params.putString("summary",  mAdapter.getDestinationStr());
        params.putString("targetUrl",  "https://m.tripapp.example/tls/open/web/line/detail?lineId=" + lineListInfo.getLineId());
        params.putString("imageUrl",  lineListInfo.getCoverImageUrl());
        mTencent.shareToQQ(getActivity(), params, mShareQQListener);
    }

    private void doShareQQZone(LineListInfo lineListInfo) {
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", lineListInfo.getTitle());
        params.putString("summary", mAdapter.getDestinationStr());
        params.putString("targetUrl",  "https://m.tripapp.example/tls/open/web/line/detail?lineId=" + lineListInfo.getLineId());
        // QZone takes the image as a list; only the cover URL is put in it.
        ArrayList<String> imageUrlList = new ArrayList<>();
        imageUrlList.add(lineListInfo.getCoverImageUrl());
        params.putStringArrayList("imageUrl", imageUrlList);
        mTencent.shareToQzone(getActivity(), params, mShareQQListener);
    }

    /**
     * Share outcomes are only logged; the user sees nothing on success, error or cancel.
     */
    private class BaseUiListener implements IUiListener {

        @Override
        public void onComplete(Object response) {
            Logger.d(TAG, "onComplete");
        }

        @Override
        public void onError(UiError uiError) {
            Logger.d(TAG, "onError--code:" + uiError.errorCode + ", msg:"
                    + uiError.errorMessage + ", detail:" + uiError.errorDetail);
        }

        @Override
        public void onCancel() {
            Logger.d(TAG, "onCancel");
        }
    }
}
