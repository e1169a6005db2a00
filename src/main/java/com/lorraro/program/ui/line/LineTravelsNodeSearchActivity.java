/*
 * Searches nodes by exact text for one line target and offers a custom node when nothing fits. The
 * keyboard search action sends the typed text and the target's gather target poi id through
 * EditLinePresenter, which is built with the target's line id. onResponse(DestinationNodeWrapper)
 * shows either the results or an empty message that highlights the searched text. The custom-node
 * button opens LineTravelsAddCustomNodeActivity prefilled with the last searched text and this
 * target, and any TravelsPoiSelectEvent closes the screen.
 */
package com.lorraro.program.ui.line;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorraro.program.R;
import com.lorraro.program.api.ApiConstants;
import com.lorraro.program.data.entity.destination.DestinationNodeWrapper;
import com.lorraro.program.data.entity.line.LineDetailNode;
import com.lorraro.program.data.entity.line.LineDetailTarget;
import com.lorraro.program.data.event.TravelsPoiSelectEvent;
import com.lorraro.program.ui.UiHelper;
import com.lorraro.program.ui.base.BaseActivity;
import com.lorraro.program.ui.line.adapter.LineTravelsNodeSearchAdapter;
import com.lorraro.program.ui.lineupdate.presenter.EditLinePresenter;
import com.lorraro.program.ui.lineupdate.view.EditLineView;
import com.lorraro.program.utils.CommUtil;
import com.lorraro.program.utils.Logger;
import com.lorraro.program.utils.ToastUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_travels_node_search)
public class LineTravelsNodeSearchActivity extends BaseActivity implements EditLineView {

    public static final String EXTRA_KEY_LINE_TARGET_INFO = "line_target_info";

    private static final String TAG = LineTravelsNodeSearchActivity.class.getSimpleName();

    private LineTravelsNodeSearchAdapter mAdapter;

    @ViewInject(R.id.EditText_Search_Content)
    private EditText mEtSearch;

    @ViewInject(R.id.RecyclerView)
    private RecyclerView mRecyclerView;

    @ViewInject(R.id.RelativeLayout_Empty_View)
    private RelativeLayout mRlEmptyView;

    @ViewInject(R.id.TextView_Empty)
    private TextView mTvEmpty;

    /**
     * Text of the last search action, including an empty one. It starts empty, so the custom-node
     * button and the empty message never receive null.
     */
    private String mContent = "";

    private LineDetailTarget mTargetInfo;

    private EditLinePresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        mTargetInfo = getIntent().getParcelableExtra(EXTRA_KEY_LINE_TARGET_INFO);
        // The saved bundle is a fallback, used only when the intent had no target info.
        if (savedInstanceState != null && mTargetInfo == null) {
            mTargetInfo =
                    savedInstanceState.getParcelable(EXTRA_KEY_LINE_TARGET_INFO);

        }

        initViews();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(EXTRA_KEY_LINE_TARGET_INFO, mTargetInfo);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventTravelsPoiSelect(TravelsPoiSelectEvent event) {
        finish();
    }

    private void initViews() {
        // mTargetInfo must be present here, because its line id binds the presenter to one line.
        mPresenter = new EditLinePresenter(this, mTargetInfo.getLineId());
        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // mContent is overwritten on every search action, even when the text is empty
                    // and no request is made, so the custom-node prefill always follows the latest
                    // action.
                    mContent = mEtSearch.getText().toString();
                    if (!TextUtils.isEmpty(mContent)) {
                        // Old rows are cleared before the request, so a search with no hits leaves
                        // the list empty beneath the empty view.
                        mAdapter.clear();
                        mPresenter.searchNodeList(ApiConstants.URL_SEARCH_NODE_EXACT,
                                mContent,
                                mTargetInfo.getGatherTargetPoiId());
                    }
                }
                // Returning false leaves the action unconsumed, so the editor's default handling
                // still runs.
                return false;
            }
        });
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new LineTravelsNodeSearchAdapter(this);
        mRecyclerView.setAdapter(mAdapter);
        Logger.d(TAG, "TargetInfo = " + mTargetInfo.toString());
    }

    @Event(value = { R.id.TextView_Cancel, R.id.TextView_Custom_Node },
            type = View.OnClickListener.class)
    private void click(View v) {
        switch (v.getId()) {
            case R.id.TextView_Cancel:
                finish();
                break;
            case R.id.TextView_Custom_Node:
                // The target id and name come from this screen's target, and the node name comes
                // from the last search. For example, after searching "lake" the custom-node screen
                // opens with "lake" filled in. When the target name is non-empty, that screen
                // treats the line type as "zone".
                TravelsPoiSelectEvent event = new TravelsPoiSelectEvent();
                event.setTargetPoiId(mTargetInfo.getGatherTargetPoiId());
                event.setTargetName(mTargetInfo.getName());
                event.setName(mContent);
                UiHelper.toLineTravelsAddCustomNodeActivity(this, event);
                break;
            default:
                break;
        }
    }

    @Override
    public void onResponse() {

    }

    @Override
    public void onResponse(List<LineDetailTarget> list) {

    }

    @Override
    public void onResponse(DestinationNodeWrapper wrapper) {
        // Hides the keyboard for both outcomes so the results or the empty message are visible.
        CommUtil.hideSoftKeyboardForActivity(this);
        List<LineDetailNode> list = wrapper.getList();
        if (list == null || list.isEmpty()) {
            mRlEmptyView.setVisibility(View.VISIBLE);
            // The highlight starts at index 5 because four characters plus the opening quote come
            // before %s. For "abc" the span covers 5 to 8, which is exactly the searched text.
            String emptyStr = String.format("没有找到“%s”相关结果", mContent);
            SpannableString spanStr = new SpannableString(emptyStr);
            ForegroundColorSpan redColorSpan =
                    new ForegroundColorSpan(0xff41b5c6);
            spanStr.setSpan(redColorSpan, 5, 5 + mContent.length(), 0);
            mTvEmpty.setText(spanStr);
        } else {
            mRlEmptyView.setVisibility(View.GONE);
            // The adapter is only fed on hits; on a miss it keeps the rows cleared before the
            // request.
            mAdapter.setData(list);
        }
    }

    @Override
    public void showPop(String pop) {
        ToastUtil.showToast(this, pop);
    }

    @Override
    public void showPop(int id) {
        ToastUtil.showToast(this, id);
    }
}
