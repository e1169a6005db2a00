/*
 * Shows a keyword search for line nodes and lets the user add a chosen result to the line being
 * edited. On view creation it restores its arguments, builds an EditLinePresenter and asks it for
 * the line's "zone" target list, which comes back through the list onResponse. The host calls
 * loadSearch; the wrapper onResponse then shows either the inner or outer result list and, for
 * search type 1, broadcasts both counts. Tapping add opens a day dialog or a zone dialog,
 * depending on the line type. Either dialog ends in presenter.addNode, and its no-argument
 * response finishes the hosting activity.
 */
package com.lorraro.program.ui.line;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.lorraro.program.R;
import com.lorraro.program.api.ApiConstants;
import com.lorraro.program.data.entity.destination.DestinationNodeWrapper;
import com.lorraro.program.data.entity.line.LineDayTransInfo;
import com.lorraro.program.data.entity.line.LineDetailNode;
import com.lorraro.program.data.entity.line.LineDetailTarget;
import com.lorraro.program.data.event.LineUpdateEvent;
import com.lorraro.program.data.event.SearchNodeCountEvent;
import com.lorraro.program.ui.base.BaseFragment;
import com.lorraro.program.ui.lineupdate.AddDayNodeDialog;
import com.lorraro.program.ui.lineupdate.AddNodeDialog;
import com.lorraro.program.ui.lineupdate.adapter.LineNodeSearchAdapter;
import com.lorraro.program.ui.lineupdate.presenter.EditLinePresenter;
import com.lorraro.program.ui.lineupdate.view.EditLineView;
import com.lorraro.program.utils.CommUtil;
import com.lorraro.program.utils.LineUtil;
import com.lorraro.program.utils.ToastUtil;
import com.lorraro.program.widget.LoadingView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 目的地搜索fragment
 */
@ContentView(R.layout.fragment_node_search)
public class LineNodeSearchFragment extends BaseFragment implements EditLineView {
    /**
     * Argument and saved-state key for the search type; 1 selects the inner result list, and any
     * other value selects the outer list.
     */
    public static final String EXTRA_KEY_SEARCH_TYPE = "search_type";

    /**
     * Sent with each SearchNodeCountEvent so receivers can tell the first search result apart from
     * later ones; it is cleared after the first type-1 response.
     */
    private boolean mIsFirstLoad = true;

    private int mSearchType;
    private LineDetailTarget mTargetInfo;
    private String mLineType;
    private LineDayTransInfo mDayTrasInfo;

    @ViewInject(R.id.TextView_Empty)
    private TextView mTvEmpty;

    @ViewInject(R.id.LoadingView)
    private LoadingView mLoadingView;

    @ViewInject(R.id.RecyclerView)
    private RecyclerView mRecyclerView;
    private LineNodeSearchAdapter mAdapter;

    private EditLinePresenter mPresenter;
    /**
     * Target list delivered by loadTargetList("zone") and handed to AddNodeDialog; it stays null
     * until that response arrives.
     */
    private List<LineDetailTarget> mTargetList;
    /**
     * Keyword of the latest search, kept so the empty-result message can quote and highlight it.
     */
    private String mKeyword;

    /**
     * Packs every value the fragment needs into its arguments, under the same keys that
     * onSaveInstanceState writes.
     */
    public static LineNodeSearchFragment newInstance(
            int searchType, LineDetailTarget targetInfo, String lineType, LineDayTransInfo dayTransInfo) {
        LineNodeSearchFragment fragment = new LineNodeSearchFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_KEY_SEARCH_TYPE, searchType);
        bundle.putParcelable("line_target_info", targetInfo);
        bundle.putString("line_type", lineType);
        bundle.putParcelable("day_info", dayTransInfo);

        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle bundle = getArguments();
        mSearchType = bundle.getInt(EXTRA_KEY_SEARCH_TYPE);
        mTargetInfo = bundle.getParcelable("line_target_info");
        mLineType = bundle.getString("line_type");
        mDayTrasInfo = bundle.getParcelable("day_info");

        // Saved state is read after the arguments, so restored values replace the ones from
        // newInstance.
        if (savedInstanceState != null) {
            mSearchType = savedInstanceState.getInt(EXTRA_KEY_SEARCH_TYPE);
            mTargetInfo = savedInstanceState.getParcelable("line_target_info");
            mLineType = savedInstanceState.getString("line_type");
            mDayTrasInfo = savedInstanceState.getParcelable("day_info");
        }

        // initViews dereferences mTargetInfo for the line id, so it must run after the fields
        // above are filled.
        initViews();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(EXTRA_KEY_SEARCH_TYPE, mSearchType);
        outState.putParcelable("line_target_info", mTargetInfo);
        outState.putString("line_type", mLineType);
        outState.putParcelable("day_info", mDayTrasInfo);
    }

    private void initViews() {
        mPresenter = new EditLinePresenter(this, mTargetInfo.getLineId());
        // Preloads the zone targets, which the add-node dialog needs as its choices.
        mPresenter.loadTargetList("zone");

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        mAdapter = new LineNodeSearchAdapter(getActivity());
        mRecyclerView.setAdapter(mAdapter);

        mAdapter.setOnNodeAddClickListener(new LineNodeSearchAdapter.OnNodeAddClickListener() {
            @Override
            public void onNodeAdd(LineDetailNode nodeInfo) {
                // Day-based lines place a node on a day; other lines place it in a zone.
                if (LineUtil.checkLineDay(mLineType)) {
                    showAddDayNodeDialog(nodeInfo);
                } else {
                    showAddNodeDialog(nodeInfo);
                }
            }
        });
    }

    /**
     * Called by the host with a new keyword. It clears the old results and shows loading until the
     * presenter replies through onResponse(DestinationNodeWrapper) or showPop.
     */
    public void loadSearch(String keyword) {
        mKeyword = keyword;
        mAdapter.clear();
        CommUtil.hideSoftKeyboardForActivity(getActivity());
        mLoadingView.showLoading();
        mPresenter.searchNodeList(ApiConstants.URL_SEARCH_NODE_FOREIGN, mKeyword, mTargetInfo.getGatherTargetPoiId());
    }

    private void showAddNodeDialog(final LineDetailNode nodeInfo) {
        AddNodeDialog dialog = new AddNodeDialog(getActivity(), nodeInfo.getGatherTargetPoiId(), mTargetList);
        dialog.setOnAddNodeClick(new AddNodeDialog.OnAddNodeClick() {

            @Override
            public void onAddClick(String zoneId) {
                // The zone is set on the node before addNode, so the presenter sends it along with
                // the node.
                nodeInfo.setZoneId(zoneId);
                addNode(nodeInfo);
            }

            @Override
            public void onAddNewClick() {
                // The node is added without changing its zone id.
                addNode(nodeInfo);
            }

        });
        dialog.show();
    }

    private void showAddDayNodeDialog(final LineDetailNode nodeInfo) {
        // The dialog is given the day list from the day info; the meaning of the trailing flag
        // lies inside AddDayNodeDialog.
        AddDayNodeDialog dialog = new AddDayNodeDialog(getActivity(), mDayTrasInfo.getDayList(), true);
        dialog.setOnAddNodeClick(new AddDayNodeDialog.OnAddNodeClick() {

            @Override
            public void onAddClick(String dayId) {
                // The day id is set on the node before adding, mirroring the zone path.
                nodeInfo.setDayId(dayId);
                addNode(nodeInfo);
            }

            @Override
            public void onAddNewClick() {
                addNode(nodeInfo);
            }

        });
        dialog.show();
    }

    private void addNode(LineDetailNode nodeInfo) {
        mPresenter.addNode(nodeInfo, mLineType);
    }

    @Override
    public void onResponse(List<LineDetailTarget> list) {
        // Stores the zone targets requested in initViews.
        mTargetList = list;
    }

    @Override
    public void onResponse(DestinationNodeWrapper wrapper) {
        mLoadingView.hide();

        List<LineDetailNode> list;
        // Type 1 shows the inner list and any other type shows the outer list; the same wrapper
        // carries both.
        if (mSearchType == 1) {
            list = wrapper.getInnerList();
        } else {
            list = wrapper.getOutList();
        }

        if (list == null || list.isEmpty()) {
            mTvEmpty.setVisibility(View.VISIBLE);
            String text = String.format("没有找到“%s”相关结果", mKeyword);
            SpannableString spanStr = new SpannableString(text);
            ForegroundColorSpan redColorSpan = new ForegroundColorSpan(0xff41b5c6);
            // The highlight starts at index 5 because the text before the quoted keyword is four
            // characters plus an opening quote mark; for keyword "巴黎" (length 2) it covers indices
            // 5 to 7.
            spanStr.setSpan(redColorSpan, 5, mKeyword.length() + 5, 0);
            mTvEmpty.setText(spanStr);
        } else {
            mTvEmpty.setVisibility(View.GONE);
            mAdapter.setData(list);
        }

        // Only type 1 posts the counts, with a null list counted as 0, so other search types do
        // not send duplicate events.
        if (mSearchType == 1) {
            List<LineDetailNode> innerList = wrapper.getInnerList();
            List<LineDetailNode> outList = wrapper.getOutList();

            int innerCount = innerList == null ? 0 : innerList.size();
            int outCount = outList == null ? 0 : outList.size();

            EventBus.getDefault().post(new SearchNodeCountEvent(innerCount, outCount, mIsFirstLoad));

            if (mIsFirstLoad) {
                mIsFirstLoad = false;
            }
        }
    }

    @Override
    public void onResponse() {
        // A node was added, so listeners are told the line changed and the hosting activity
        // closes.
        EventBus.getDefault().post(new LineUpdateEvent());
        getActivity().finish();
    }

    @Override
    public void showPop(String s) {
        // Errors also end the loading state that loadSearch began.
        mLoadingView.hide();
        ToastUtil.showToast(getActivity(), s);
    }

    @Override
    public void showPop(int textResId) {
        mLoadingView.hide();
        ToastUtil.showToast(getActivity(), textResId);
    }
}
