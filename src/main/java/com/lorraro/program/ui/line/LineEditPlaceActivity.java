/*
 * Search screen for choosing a destination for a route field. Pressing the keyboard search action
 * with non-empty text calls DestPresenter.search, and onResponse(list) shows the results in
 * LineEditPlaceAdapter or an empty message naming the query. Tapping a result posts
 * LineEditPlaceEvent with mPlaceType, the poi id and the name, then finishes, so the receiver can
 * tell which field the place belongs to.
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
import android.widget.TextView;

import com.lorraro.program.R;
import com.lorraro.program.data.entity.destination.DestinationInfo;
import com.lorraro.program.data.event.LineEditPlaceEvent;
import com.lorraro.program.ui.base.BaseActivity;
import com.lorraro.program.ui.destination.presenter.DestPresenter;
import com.lorraro.program.ui.destination.view.DestView;
import com.lorraro.program.ui.line.adapter.LineEditPlaceAdapter;
import com.lorraro.program.utils.CommUtil;
import com.lorraro.program.utils.ToastUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 地点搜索选择界面
 */

@ContentView(R.layout.activity_line_edit_place)
public class LineEditPlaceActivity extends BaseActivity implements DestView {

    /**
     * Key for the place type; both reads default to 1, and type 3 switches the hint to a city
     * search.
     */
    public static final String EXTRA_KEY_PLACE_TYPE = "place_type";

    @ViewInject(R.id.EditText_Search_Content)
    private EditText mEtSearch;
    @ViewInject(R.id.RecyclerView)
    private RecyclerView mRecyclerView;
    @ViewInject(R.id.TextView_Empty)
    private TextView mTvEmpty;

    /**
     * Last submitted query; the empty-result message embeds it and sizes its highlight from its
     * length.
     */
    private String mContent = "";
    private int mPlaceType;
    private DestPresenter mPresenter;
    private LineEditPlaceAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPlaceType = getIntent().getIntExtra(EXTRA_KEY_PLACE_TYPE, 1);

        // Saved state replaces the intent value on recreation.
        if (savedInstanceState != null){
            mPlaceType = savedInstanceState.getInt(EXTRA_KEY_PLACE_TYPE, 1);
        }

        initViews();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(EXTRA_KEY_PLACE_TYPE, mPlaceType);
    }

    private void initViews() {
        if (mPlaceType == 3){
            mEtSearch.setHint("搜索所在城市");
        } else {
            mEtSearch.setHint("搜索国家、城市");
        }
        mPresenter = new DestPresenter(this);

        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action triggers a query, and empty text is ignored; returning
                // false leaves the editor's default handling in place.
                if (actionId == EditorInfo.IME_ACTION_SEARCH){
                    mContent = mEtSearch.getText().toString();
                    if (!TextUtils.isEmpty(mContent)){
                        mPresenter.search(mContent);
                    }
                }
                return false;
            }
        });

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new LineEditPlaceAdapter(this);
        mRecyclerView.setAdapter(mAdapter);
        // The event carries mPlaceType so the receiver knows which field the chosen destination
        // fills.
        mAdapter.setOnSearchClickListener(new LineEditPlaceAdapter.OnSearchClickListener() {
            @Override
            public void onClick(DestinationInfo destinationInfo) {
                EventBus.getDefault().post(new LineEditPlaceEvent(
                        mPlaceType, destinationInfo.getPoiId(), destinationInfo.getName()
                ));
                finish();
            }
        });
    }

    @Event({R.id.TextView_Cancel})
    private void click(View v){
        switch (v.getId()){
            case R.id.TextView_Cancel:
                finish();
                break;
        }
    }


    @Override
    public void onResponse() {

    }

    @Override
    public void onResponse(List<DestinationInfo> list) {
        CommUtil.hideSoftKeyboardForActivity(this);

        // A null or empty list shows the message instead of replacing the adapter data.
        if (list == null || list.isEmpty()){
            mTvEmpty.setVisibility(View.VISIBLE);
            String str = String.format("没有找到“%s”相关结果\n可能这个城市没有上线", mContent);
            SpannableString spanStr = new SpannableString(str);
            ForegroundColorSpan redColorSpan = new ForegroundColorSpan(-12470842);
            // Index 5 is just past the prefix "没有找到“", so the span covers exactly the query, e.g.
            // "巴黎" (length 2) → characters 5 to 7.
            spanStr.setSpan(redColorSpan,5, mContent.length() + 5, 0);
            mTvEmpty.setText(spanStr);
        } else {
            mTvEmpty.setVisibility(View.GONE);
            mAdapter.setDataList(list);
        }
    }

    @Override
    public void showPop(String s) {
        ToastUtil.showToast(this, s);
    }

    @Override
    public void showPop(int textResId) {
        ToastUtil.showToast(this, textResId);
    }
}
