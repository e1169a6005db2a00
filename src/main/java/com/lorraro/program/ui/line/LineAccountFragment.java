/*
 * Shows a line's expense entries in a pull-to-refresh list, with a date header row before each
 * day's entries. onViewCreated reads the line id and calls initViews, which wires the adapter and
 * LineAccountPresenter and starts the first load. The presenter answers through onResponse(list),
 * which clears mSortList, rebuilds it through sortList and hands it to the adapter.
 * Pull-to-refresh, a LineAccountUpdateEvent from EventBus and the no-argument onResponse after a
 * delete all clear mSortList and reload. The add buttons open the edit screen with a fresh entry
 * bound to this line.
 */
package com.lorraro.program.ui.line;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.bingoogolapple.refreshlayout.BGARefreshViewHolder;

import com.lorraro.program.R;
import com.lorraro.program.data.entity.line.LineAccountInfo;
import com.lorraro.program.data.event.LineAccountUpdateEvent;
import com.lorraro.program.data.event.LineDetailChangeTabEvent;
import com.lorraro.program.ui.UiHelper;
import com.lorraro.program.ui.base.BaseFragment;
import com.lorraro.program.ui.line.adapter.LineAccountAdapter;
import com.lorraro.program.ui.line.presenter.LineAccountPresenter;
import com.lorraro.program.ui.line.view.LineAccountView;
import com.lorraro.program.utils.DateUtil;
import com.lorraro.program.utils.ToastUtil;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_line_account)
public class LineAccountFragment extends BaseFragment implements LineAccountView {

    private static final String TAG = "LineAccountFragment";

    @ViewInject(R.id.Toolbar)
    private Toolbar mToolbar;
    @ViewInject(R.id.LinearLayout_Empty_View)
    private LinearLayout mLlEmptyView;
    @ViewInject(R.id.RecyclerView)
    private RecyclerView mRecyclerView;
    @ViewInject(R.id.BGARefreshLayout)
    private BGARefreshLayout mBGARefreshLayout;

    /**
     * Passed to every loadAccountList call and set on new entries in doAddAccount. It is written
     * to saved state so it survives recreation.
     */
    private String mLineId;
    private LineAccountAdapter mAdapter;
    private LineAccountPresenter mPresenter;
    /**
     * These are the rows handed to the adapter. sortList only appends to this list, so
     * onResponse clears it before rebuilding the rows.
     */
    private List<LineAccountInfo> mSortList = new ArrayList<>();

    /**
     * Stores the id under "line_id", the key that onViewCreated reads back and onSaveInstanceState
     * writes.
     */
    public static LineAccountFragment newInstance(String lineId) {
        LineAccountFragment fragment = new LineAccountFragment();
        Bundle bundle = new Bundle();
        bundle.putString("line_id", lineId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registering here lets onEventAccountUpdate receive LineAccountUpdateEvent on the main
        // thread; onDestroy removes the registration.
        EventBus.getDefault().register(this);

        mLineId = getArguments().getString("line_id");
        // When a saved bundle exists, its value replaces the one taken from the arguments.
        if (savedInstanceState != null) {
            mLineId = savedInstanceState.getString("line_id");
        }
        // Must run after mLineId is set, because initViews issues the first load with it.
        initViews();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("line_id", mLineId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventAccountUpdate(LineAccountUpdateEvent event) {
        // Entries were changed on another screen, so the whole list is fetched again instead of
        // being patched.
        mSortList.clear();
        mPresenter.loadAccountList(mLineId);
    }

    private void initViews() {
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow finishes nothing here; it only posts LineDetailChangeTabEvent to
                // its subscribers.
                EventBus.getDefault().post(new LineDetailChangeTabEvent());
            }
        });
        mAdapter = new LineAccountAdapter(getActivity());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(mAdapter);
        // The adapter reports the bill id of the tapped row, and the delete waits for the user's
        // confirmation in showDeleteDialog.
        mAdapter.setOnAccountDeleteListener(new LineAccountAdapter.OnAccountDeleteListener() {
            @Override
            public void onDelete(String billId) {
                showDeleteDialog(billId);
            }
        });
        // The presenter is given this fragment as its view, so its results come back through
        // onResponse and showPop.
        mPresenter = new LineAccountPresenter(this);
        mPresenter.loadAccountList(mLineId);
        // The false argument turns off the load-more footer, which matches the delegate refusing
        // to load more below.
        BGARefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(getActivity(), false);
        mBGARefreshLayout.setRefreshViewHolder(refreshViewHolder);
        mBGARefreshLayout.setDelegate(new BGARefreshLayout.BGARefreshLayoutDelegate() {
            @Override
            public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
                // A pull reloads the entire list; onResponse(list) calls endRefreshing to stop the
                // spinner.
                mSortList.clear();
                mPresenter.loadAccountList(mLineId);
            }

            @Override
            public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
                // Returning false tells the layout there is no further page, because each response
                // already holds the full list.
                return false;
            }
        });
    }

    private void showDeleteDialog(final String billId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("确认删除此账单吗？");
        builder.setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The row is not removed locally; when the presenter calls the no-argument
                // onResponse, the list is reloaded.
                mPresenter.deleteAccount(billId);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * xUtils binds both views to this method, and both start the same add flow.
     */
    @Event({R.id.TextView_Add, R.id.Button_Immediately})
    private void click(View v) {
        switch (v.getId()) {
            case R.id.TextView_Add:
            case R.id.Button_Immediately:
                doAddAccount();
                break;
            default:
                break;
        }
    }

    private void doAddAccount() {
        LineAccountInfo accountInfo = new LineAccountInfo();
        accountInfo.setLineId(mLineId);
        // A new entry starts with only the line id and the unit "cny" set; the edit activity fills
        // in the rest.
        accountInfo.setUnit("cny");
        UiHelper.toLineAccountEditActivity(getActivity(), accountInfo);
    }

    @Override
    public void onResponse(List<LineAccountInfo> list) {
        // Called before any other check, so the spinner stops whether the list has rows or is
        // empty.
        mBGARefreshLayout.endRefreshing();
        mSortList.clear();
        if (list != null && !list.isEmpty()) {
            mLlEmptyView.setVisibility(View.GONE);
            sortList(list);
        } else {
            mLlEmptyView.setVisibility(View.VISIBLE);
        }
        // When the list is empty, mSortList was cleared above, so the adapter receives
        // no rows.
        mAdapter.setData(mSortList);
    }

    // Groups entries by day, adding a header item before each day's entries
    private void sortList(List<LineAccountInfo> list) {
        // Holds the day of the last header written. The days in dateSet are distinct, so each
        // group differs from the one before it and gets exactly one header.
        String date = "";
        // LinkedHashSet drops repeated days and keeps them in first-seen order. Groups therefore
        // follow the order in which each day first appears in the response.
        Set<String> dateSet = new LinkedHashSet<>();
        for (LineAccountInfo info : list) {
            String dateString = DateUtil.format(info.getSpendTime(), "MM-dd");
            dateSet.add(dateString);
        }
        // Example: entries e1, e2, e3 on days A, B, A give dateSet [A, B] and rows header A, e1,
        // e3, header B, e2. Every entry is formatted once per day, so the cost is days times
        // entries.
        for (String groupDate : dateSet) {
            for (LineAccountInfo info : list) {
                // The key is month and day only, so entries on the same month and day in different
                // years fall into one group.
                if (groupDate.equals(DateUtil.format(info.getSpendTime(), "MM-dd"))) {
                    if (!groupDate.equals(date)) {
                        date = groupDate;
                        // Header rows are built with the two-argument constructor and flag true;
                        // all other rows are the response's own objects.
                        mSortList.add(new LineAccountInfo(date, true));
                    }
                    mSortList.add(info);
                }
            }
        }
    }

    @Override
    public void onResponse() {
        // The presenter calls this after a successful operation such as a delete; the list is
        // rebuilt from a fresh load.
        mSortList.clear();
        mPresenter.loadAccountList(mLineId);
    }

    @Override
    public void showPop(String s) {
        // Messages from the presenter are shown as toasts.
        ToastUtil.showToast(getActivity(), s);
    }

    @Override
    public void showPop(int textResId) {
        ToastUtil.showToast(getActivity(), textResId);
    }

}
