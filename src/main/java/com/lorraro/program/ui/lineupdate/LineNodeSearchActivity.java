/*
 * Shows node search results for one line in two pages, built from the same line target, line type
 * and day info. The activity takes these from the intent, or from saved state after recreation,
 * and builds one LineNodeSearchFragment for each page, passing 1 or 2 as the first argument. A
 * search submitted from the keyboard goes to both fragments at once. A radio group and the
 * ViewPager keep each other on the same page. SearchNodeCountEvent posts on the main thread
 * relabel both radio buttons with their result counts.
 */
package com.lorraro.program.ui.lineupdate;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lorraro.program.R;
import com.lorraro.program.data.entity.line.LineDayTransInfo;
import com.lorraro.program.data.entity.line.LineDetailTarget;
import com.lorraro.program.data.event.SearchNodeCountEvent;
import com.lorraro.program.ui.base.BaseActivity;
import com.lorraro.program.ui.line.LineNodeSearchFragment;
import com.lorraro.program.utils.Logger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 线路节点搜索
 */
@ContentView(R.layout.activity_node_search)
public class LineNodeSearchActivity extends BaseActivity {

    private static final String TAG = "LineNodeSearchActivity";
    
    /**
     * These keys serve both as intent extra names and as saved-state keys; the line type uses the
     * literal key "line_type" in both places.
     */
    public static final String EXTRA_KEY_LINE_TARGET_INFO = "line_target_info";
    public static final String EXTRA_KEY_LINE_DAY_INFO = "day_info";
    
    @ViewInject(R.id.RadioGroup_Top_Destination)
    private RadioGroup mRgTopDestination;
    @ViewInject(R.id.RadioButton_Local)
    private RadioButton mRbLocal;
    @ViewInject(R.id.RadioButton_Global)
    private RadioButton mRbGlobal;
    @ViewInject(R.id.EditText_Search_Content)
    private EditText mEtSearch;
    @ViewInject(R.id.ViewPager)
    private ViewPager mViewPager;

    /**
     * Supplies the name for the local radio label, so it must be non-null before any
     * SearchNodeCountEvent arrives.
     */
    private LineDetailTarget mTargetInfo;
    private LineDayTransInfo mDayTrasInfo;
    private String mLineType;
    /**
     * Holds the last query taken from the search box, including one that turned out empty.
     */
    private String mContent = "";
    private PagerAdapter mPagerAdapter;
    /**
     * Page 0 and page 1 fragments; instantiateItem swaps in the fragment manager's instances after
     * recreation.
     */
    private LineNodeSearchFragment mInnerFragment;
    private LineNodeSearchFragment mOutFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so count events reach only a live
        // activity.
        EventBus.getDefault().register(this);
        mTargetInfo = getIntent().getParcelableExtra(EXTRA_KEY_LINE_TARGET_INFO);
        mLineType = getIntent().getStringExtra("line_type");
        mDayTrasInfo = getIntent().getParcelableExtra(EXTRA_KEY_LINE_DAY_INFO);
        // Intent extras win; the saved bundle is read only when the intent carried no target info,
        // and then all three values come from it.
        if (savedInstanceState != null) {
            if (mTargetInfo == null) {
                mTargetInfo = savedInstanceState.getParcelable(EXTRA_KEY_LINE_TARGET_INFO);
                mLineType = savedInstanceState.getString("line_type");
                mDayTrasInfo = savedInstanceState.getParcelable(EXTRA_KEY_LINE_DAY_INFO);
            }
        }
        initViews();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(EXTRA_KEY_LINE_TARGET_INFO, mTargetInfo);
        outState.putString("line_type", mLineType);
        outState.putParcelable(EXTRA_KEY_LINE_DAY_INFO, mDayTrasInfo);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 处理搜索列表结果更新
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventSearchResultUpdate(SearchNodeCountEvent event) {
        Logger.d(TAG, "SearchNodeCountEvent = " + event.toString());
        // The radio group is only ever made visible here, so once the first load has shown it, it
        // stays shown.
        if (event.isFirstLoad()) {
            mRgTopDestination.setVisibility(View.VISIBLE);
        }
        // With target name "Paris" and inner count 3 the label reads "Paris(3)"; the global label
        // follows the same "%s(%d)" pattern.
        mRbLocal.setText(String.format("%s(%d)", mTargetInfo.getName(), event.getInnerCount()));
        mRbGlobal.setText(String.format("%s(%d)", "全球范围", event.getOutCount()));
    }
    
    /**
     * 初始化页面
     */
    private void initViews() {
        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search key triggers a query, and an empty box is ignored; returning
                // false lets the default editor action handling run as well.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    mContent = mEtSearch.getText().toString();
                    if (!TextUtils.isEmpty(mContent)) {
                        mInnerFragment.loadSearch(mContent);
                        mOutFragment.loadSearch(mContent);
                    }
                }
                return false;
            }
        });
        // Both fragments are created before the adapter because getItem hands out these fields
        // instead of building new ones.
        mInnerFragment = LineNodeSearchFragment.newInstance(1, mTargetInfo, mLineType, mDayTrasInfo);
        mOutFragment = LineNodeSearchFragment.newInstance(2, mTargetInfo, mLineType, mDayTrasInfo);
        mPagerAdapter = new PagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mPagerAdapter);
        // With only two pages, a limit of 2 keeps both fragments alive, so each can take
        // loadSearch calls while hidden.
        mViewPager.setOffscreenPageLimit(2);
        // The adapter also listens for page changes, which is how swiping updates the radio group.
        mViewPager.addOnPageChangeListener(mPagerAdapter);
    }

    /**
     * 通用点击事件处理
     */
    @Event(value = R.id.TextView_Cancel)
    private void click(View view) {
        switch (view.getId()) {
            case R.id.TextView_Cancel:
                finish();
                break;
        }
    }

    @Event(value = R.id.RadioGroup_Top_Destination, type = RadioGroup.OnCheckedChangeListener.class)
    private void onCheckedChangeListener(RadioGroup group, int checkedId) {
        // Works with onPageSelected: a tap moves the pager, and a swipe checks the matching
        // button.
        if (checkedId == R.id.RadioButton_Local) {
            mViewPager.setCurrentItem(0, true);
        } else if (checkedId == R.id.RadioButton_Global) {
            mViewPager.setCurrentItem(1, true);
        }
    }

    /**
     * Supplies the two pages and, as the page listener, keeps the radio selection in step with the
     * visible page.
     */
    private class PagerAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {

        private PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return position == 0 ? mInnerFragment : mOutFragment;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // After recreation the manager hands back the restored fragments, so keep those.
            Object item = super.instantiateItem(container, position);
            // Uses the same position-to-fragment rule as getItem, so the fields point at whatever
            // fragment is really shown.
            if (position == 0) {
                mInnerFragment = (LineNodeSearchFragment) item;
            } else {
                mOutFragment = (LineNodeSearchFragment) item;
            }
            return item;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Position 0 checks the local button and position 1 the global one; no other position
            // occurs with a count of 2.
            if (position == 0) {
                mRgTopDestination.check(R.id.RadioButton_Local);
            } else if (position == 1) {
                mRgTopDestination.check(R.id.RadioButton_Global);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }
}
