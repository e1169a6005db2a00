/*
 * Hosts four trip-detail fragments behind a bottom tab bar and shows one at a time. Each fragment
 * is created on its first selection with the trip id and added under a fixed tag into one shared
 * container. Later switches hide the others and show it in a single transaction. The trip id and
 * current tab are saved across recreation; on restore the fragments are looked up by tag so the
 * restored ones are reused. A LineDetailChangeTabEvent, delivered on the main thread, switches
 * back to the first tab.
 */
package com.lorraro.program.ui.line;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.lorraro.program.R;
import com.lorraro.program.data.event.LineDetailChangeTabEvent;
import com.lorraro.program.ui.base.BaseActivity;
import com.lorraro.program.utils.Logger;
import com.alrilio.bottombar.widget.BottomTabGroup;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 行程详情2
 */
@ContentView(R.layout.activity_line_detail_new)
public class LineDetailNewActivity extends BaseActivity {

    /**
     * Intent extra and saved-state key for the starting tab: callers pass an index from 0 to 3,
     * the saved state stores the tab's resource id, and changeTab accepts both.
     */
    public static final String EXTRA_KEY_TAB_ID = "tab_id";

    private static final String TAG = "LineDetailNewActivity";

    /**
     * Fragment tags used both when adding each fragment and when finding it again after
     * recreation.
     */
    private static final String TAG_LINE = "line";
    private static final String TAG_ACCOUNT = "account";
    private static final String TAG_TRAVELS = "travels";
    private static final String TAG_RCMD = "rcmd";

    @ViewInject(R.id.BottomTabGroup_Bottom_Tab)
    private BottomTabGroup mTabGroup;

    /**
     * Resource id of the selected tab, or 0 before the first switch.
     */
    private int mCurrTabId;
    private String mLineId;

    private LineDetailFragment mLineDetailFragment;
    private LineAccountFragment mLineAccountFragment;
    private LineTravelsFragment mLineTravelsFragment;
    private LineRcmdFragment mLineRcmdFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so EventBus delivers
        // LineDetailChangeTabEvent only while the activity exists.
        EventBus.getDefault().register(this);

        mLineId = getIntent().getStringExtra("line_id");
        if(savedInstanceState != null) {
            mLineId = savedInstanceState.getString("line_id");
        }

        // Must run before changeTab: after recreation the FragmentManager has already restored the
        // fragments, and with these fields left null changeTab would add second copies.
        checkExistedFragments();

        // A missing extra gives 0, the line tab; a saved value is a resource id and passes through
        // changeTab's index mapping unchanged.
        int tabId = getIntent().getIntExtra(EXTRA_KEY_TAB_ID, 0);
        if(savedInstanceState != null) {
            tabId = savedInstanceState.getInt(EXTRA_KEY_TAB_ID);
        }
        Logger.d(TAG, "tabId = " + tabId);
        changeTab(tabId);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("line_id", mLineId);
        outState.putInt(EXTRA_KEY_TAB_ID, mCurrTabId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventLineDetailChangeTab(LineDetailChangeTabEvent event) {
        // Index 0 maps to the line detail tab in changeTab.
        changeTab(0);
    }

    private void checkExistedFragments() {
        FragmentManager fm = getSupportFragmentManager();
        mLineDetailFragment = (LineDetailFragment)fm.findFragmentByTag(TAG_LINE);
        mLineAccountFragment = (LineAccountFragment)fm.findFragmentByTag(TAG_ACCOUNT);
        mLineTravelsFragment = (LineTravelsFragment)fm.findFragmentByTag(TAG_TRAVELS);
        mLineRcmdFragment = (LineRcmdFragment)fm.findFragmentByTag(TAG_RCMD);
    }

    /**
     * xUtils binds this to the tab group's checked-change listener; checkId is a tab resource id.
     */
    @Event(value = R.id.BottomTabGroup_Bottom_Tab,
            type = BottomTabGroup.OnCheckedChangeListener.class)
    private void onTabChanged(BottomTabGroup tabGroup, int checkId) {
        Logger.d(TAG, "change tab "+ checkId);
        changeTab(checkId);
    }

    private void changeTab(int tabId) {
        // Skips reselecting the current tab. The check uses the raw argument, so it matches when a
        // resource id is passed, as the tab listener does.
        if(mCurrTabId > 0 && mCurrTabId == tabId) {
            return ;
        }

        // Maps indices to tab ids: 0 or a negative value gives the line tab, 1 account, 2 travels
        // and 3 recommendations; any other value is taken as a resource id as it is.
        if(tabId <= 0) {
            tabId = R.id.BottomTab_Line;
        } else if (tabId == 1) {
            tabId = R.id.BottomTab_Account;
        } else if (tabId == 2) {
            tabId = R.id.BottomTab_Travels;
        } else if (tabId == 3) {
            tabId = R.id.BottomTab_Rcmd;
        }

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        hideTabFragments(ft, tabId);
        addOrShowTabFragment(ft, tabId);
        // commitAllowingStateLoss lets this run even after the state has been saved, for instance
        // when an event arrives, instead of throwing; such a change may not survive recreation.
        ft.commitAllowingStateLoss();

        // mCurrTabId is set only after the mapping, so it holds the resource id rather than the
        // index.
        mTabGroup.check(tabId);
        mCurrTabId = tabId;
    }

    /**
     * Hides every already-created fragment except the one for the target tab; fragments that were
     * never created are skipped.
     */
    private void hideTabFragments(FragmentTransaction ft, int exclusiveTabId) {
        if(exclusiveTabId != R.id.BottomTab_Line && mLineDetailFragment != null) {
            ft.hide(mLineDetailFragment);
        }
        if(exclusiveTabId != R.id.BottomTab_Account && mLineAccountFragment != null) {
            ft.hide(mLineAccountFragment);
        }
        if(exclusiveTabId != R.id.BottomTab_Travels && mLineTravelsFragment != null) {
            ft.hide(mLineTravelsFragment);
        }
        if(exclusiveTabId != R.id.BottomTab_Rcmd && mLineRcmdFragment != null) {
            ft.hide(mLineRcmdFragment);
        }
    }

    /**
     * On first use, creates the target tab's fragment with the trip id and adds it to the shared
     * container under its tag; after that it only shows the existing one. An id matching no tab
     * adds or shows nothing.
     */
    private void addOrShowTabFragment(FragmentTransaction ft, int tabId) {
        if(tabId == R.id.BottomTab_Line) {
            if(mLineDetailFragment == null) {
                mLineDetailFragment = LineDetailFragment.newInstance(mLineId);
                ft.add(R.id.FrameLayout_Line_Detail, mLineDetailFragment, TAG_LINE);
            } else {
                ft.show(mLineDetailFragment);
            }
        } else if(tabId == R.id.BottomTab_Account) {
            if(mLineAccountFragment == null) {
                mLineAccountFragment = LineAccountFragment.newInstance(mLineId);
                ft.add(R.id.FrameLayout_Line_Detail, mLineAccountFragment, TAG_ACCOUNT);
            } else {
                ft.show(mLineAccountFragment);
            }
        } else if(tabId == R.id.BottomTab_Travels) {
            if(mLineTravelsFragment == null) {
                mLineTravelsFragment = LineTravelsFragment.newInstance(mLineId);
                ft.add(R.id.FrameLayout_Line_Detail, mLineTravelsFragment, TAG_TRAVELS);
            } else {
                ft.show(mLineTravelsFragment);
            }
        } else if(tabId == R.id.BottomTab_Rcmd) {
            if(mLineRcmdFragment == null) {
                mLineRcmdFragment = LineRcmdFragment.newInstance(mLineId);
                ft.add(R.id.FrameLayout_Line_Detail, mLineRcmdFragment, TAG_RCMD);
            } else {
                ft.show(mLineRcmdFragment);
            }
        }
    }
}
