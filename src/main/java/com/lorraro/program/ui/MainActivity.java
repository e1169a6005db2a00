/*
 * Hosts the four main tab fragments in one container and switches between them by hiding the
 * others and adding or showing the chosen one, remembering the current tab across recreation. On
 * creation it registers with EventBus, restores or opens a tab, connects RongIM with the stored
 * user's IM token, checks for an upgrade and asks for location permission; a granted request saves
 * the last known position to AccountSp. A UserInvalidEvent, which BaseRequest posts on a 401 body
 * code, clears login data and opens the account screen.
 */
package com.lorraro.program.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.alrilio.bottombar.widget.BottomTabGroup;
import com.lorraro.program.R;
import com.lorraro.program.data.DataHelper;
import com.lorraro.program.data.entity.common.VersionInfo;
import com.lorraro.program.data.event.UserInvalidEvent;
import com.lorraro.program.data.sp.AccountSp;
import com.lorraro.program.global.ActivityManager;
import com.lorraro.program.global.DataManager;
import com.lorraro.program.ui.base.BaseActivity;
import com.lorraro.program.ui.common.UpdateVersionDialog;
import com.lorraro.program.ui.discover.DiscoverMainTabFragment;
import com.lorraro.program.ui.line.LineMainTabFragment;
import com.lorraro.program.ui.message.MessageMainTabFragment;
import com.lorraro.program.ui.trace.TraceMainTabFragment;
import com.lorraro.program.ui.upgrade.DownloadApkService;
import com.lorraro.program.ui.upgrade.UpgradeManager;
import com.lorraro.program.utils.CommUtil;
import com.lorraro.program.utils.Logger;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 主页面：发现、行程、消息、足迹四个 tab，以及搜索、好友、个人等入口。
 */
@ContentView(R.layout.activity_main)
public class MainActivity extends BaseActivity {

    private static final String TAG = "MainActivity";
    /**
     * Bundle key for mCurrTabId, written in onSaveInstanceState and read back in onCreate.
     */
    private static final String EXTRA_KEY_TAB_ID = "tab_id";

    /**
     * Each tag is used both to add its fragment and to find it again after recreation, so the two
     * uses must stay identical.
     */
    private static final String TAG_DISCOVER = "discover";
    private static final String TAG_LINE = "line";
    private static final String TAG_MESSAGE = "message";
    private static final String TAG_TRACE = "trace";

    private static final int REQ_CODE_LOCATION = 100;

    @ViewInject(R.id.BottomTabGroup_Main_Tab)
    private BottomTabGroup mTabGroup;

    /**
     * Starts at 0, which no generated view id equals, so the first changeTab call always goes
     * through.
     */
    private int mCurrTabId;

    private DiscoverMainTabFragment mDiscoverFragment;
    private LineMainTabFragment mLineFragment;
    private MessageMainTabFragment mMessageFragment;
    private TraceMainTabFragment mTraceFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy; in between, onEventUserInvalid receives
        // events on the main thread.
        EventBus.getDefault().register(this);

        // After recreation the FragmentManager has already restored the tab fragments.
        checkExistedFragments();

        // Discover is the default tab; a saved id replaces it when the activity is recreated.
        int tabId = R.id.BottomTab_Discover;
        if (savedInstanceState != null) {
            tabId = savedInstanceState.getInt(EXTRA_KEY_TAB_ID, tabId);
        }
        changeTab(tabId);

        // 连接融云 IM
        RongIM.connect(DataManager.getInstance().getUserInfo().getImToken(), new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
                // All three connection outcomes are only logged; nothing here retries after a
                // failure.
                Logger.d(TAG, "im token incorrect");
            }

            @Override
            public void onSuccess(String userId) {
                Logger.d(TAG, "im connected: " + userId);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                Logger.d(TAG, "im connect error: " + errorCode);
            }
        });

        checkUpgrade();

        // 记录位置，供聊天的"周边"使用
        PermissionGen.with(this)
                .addRequestCode(REQ_CODE_LOCATION)
                .permissions(Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION)
                .request();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result to PermissionGen, which invokes the method annotated with the
        // matching request code once the permissions are granted.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * 保存设备最近一次的位置
     */
    @PermissionSuccess(requestCode = REQ_CODE_LOCATION)
    public void saveLastLocation() {
        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // getProviders(true) lists only enabled providers; the first with a non-null last-known
        // fix wins, and if none has one nothing is written and earlier values stay.
        for (String provider : lm.getProviders(true)) {
            Location location = lm.getLastKnownLocation(provider);
            if (location != null) {
                // Stored as text, for example a latitude of 31.2304 becomes "31.2304"; AccountSp
                // returns "" until something is written.
                AccountSp.setLatitude(this, String.valueOf(location.getLatitude()));
                AccountSp.setLongitude(this, String.valueOf(location.getLongitude()));
                return;
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the read in onCreate so a recreated activity reopens the same tab.
        outState.putInt(EXTRA_KEY_TAB_ID, mCurrTabId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this, EventBus would keep a reference to the destroyed activity and keep
        // delivering events to it.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 登录失效：清除本地用户，回到登录入口。Only the first of several rejected requests acts.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventUserInvalid(UserInvalidEvent event) {
        // Returns when no user with a non-empty token is cached or stored, so an event arriving
        // while nobody is logged in does nothing.
        if (!DataManager.getInstance().isLogin()) {
            return;
        }
        DataHelper.clearDataWhenLoginout();
        UiHelper.toAccountActivityByNewTask(getApplicationContext());
    }

    /**
     * Picks up fragments the FragmentManager restored under their tags; on a fresh start all four
     * stay null and are created on first visit.
     */
    private void checkExistedFragments() {
        FragmentManager fm = getSupportFragmentManager();
        mDiscoverFragment = (DiscoverMainTabFragment) fm.findFragmentByTag(TAG_DISCOVER);
        mLineFragment = (LineMainTabFragment) fm.findFragmentByTag(TAG_LINE);
        mMessageFragment = (MessageMainTabFragment) fm.findFragmentByTag(TAG_MESSAGE);
        mTraceFragment = (TraceMainTabFragment) fm.findFragmentByTag(TAG_TRACE);
    }

    @Event(value = R.id.BottomTabGroup_Main_Tab,
            type = BottomTabGroup.OnCheckedChangeListener.class)
    private void onTabChanged(BottomTabGroup tabGroup, int checkId) {
        Logger.d(TAG, "change tab " + checkId);
        changeTab(checkId);
    }

    @Event({R.id.TextView_Search, R.id.TextView_Friend, R.id.TextView_My_Home, R.id.TextView_My_Rcmd,
            R.id.TextView_My_Attention, R.id.TextView_Feedback, R.id.TextView_Setting})
    private void click(View v) {
        // Each listed view id opens its screen through UiHelper; My Home builds the personal page
        // address by appending the current user's id.
        switch (v.getId()) {
            case R.id.TextView_Search:
                UiHelper.toSearchGlobalActivity(this);
                break;
            case R.id.TextView_Friend:
                UiHelper.toFriendActivity(this);
                break;
            case R.id.TextView_My_Home:
                UiHelper.toPersonalH5Activity(this, "https://m.travel-app.example/tls/open/web/user/home/"
                        + DataManager.getInstance().getUserInfo().getUserId());
                break;
            case R.id.TextView_My_Rcmd:
                UiHelper.toRecommendActivity(this);
                break;
            case R.id.TextView_My_Attention:
                UiHelper.toMyAttentionActivity(this);
                break;
            case R.id.TextView_Feedback:
                UiHelper.toFeedbackActivity(this, "https://m.travel-app.example/tls/inner/web/feedback");
                break;
            case R.id.TextView_Setting:
                UiHelper.toSettingActivity(this);
                break;
        }
    }

    private void changeTab(int tabId) {
        // Re-selecting the tab already shown starts no transaction.
        if (mCurrTabId == tabId) {
            return;
        }
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Hides every existing tab fragment except the target before adding or showing it, so only
        // one stays visible; fragments not yet created are skipped.
        hideTabFragments(ft, tabId);
        addOrShowTabFragment(ft, tabId);
        // commitAllowingStateLoss lets the switch commit even after onSaveInstanceState has run,
        // accepting that such a change may not survive recreation.
        ft.commitAllowingStateLoss();

        // Keeps the bottom bar's checked item in step when the change comes from code, as it does
        // in onCreate.
        mTabGroup.check(tabId);
        // Set last so the early return above compares against the tab actually shown.
        mCurrTabId = tabId;
    }

    private void hideTabFragments(FragmentTransaction ft, int exclusiveTabId) {
        if (exclusiveTabId != R.id.BottomTab_Discover && mDiscoverFragment != null) {
            ft.hide(mDiscoverFragment);
        }
        if (exclusiveTabId != R.id.BottomTab_Line_Main && mLineFragment != null) {
            ft.hide(mLineFragment);
        }
        if (exclusiveTabId != R.id.BottomTab_Message && mMessageFragment != null) {
            ft.hide(mMessageFragment);
        }
        if (exclusiveTabId != R.id.BottomTab_Trace && mTraceFragment != null) {
            ft.hide(mTraceFragment);
        }
    }

    /**
     * Each tab fragment is created on its first visit and added under its tag.
     */
    private void addOrShowTabFragment(FragmentTransaction ft, int tabId) {
        // An id matching none of the four branches adds nothing, though changeTab still records it
        // as current.
        if (tabId == R.id.BottomTab_Discover) {
            if (mDiscoverFragment == null) {
                mDiscoverFragment = DiscoverMainTabFragment.newInstance();
                ft.add(R.id.FrameLayout_Main_Container, mDiscoverFragment, TAG_DISCOVER);
            } else {
                ft.show(mDiscoverFragment);
            }
        } else if (tabId == R.id.BottomTab_Line_Main) {
            if (mLineFragment == null) {
                mLineFragment = LineMainTabFragment.newInstance();
                ft.add(R.id.FrameLayout_Main_Container, mLineFragment, TAG_LINE);
            } else {
                ft.show(mLineFragment);
            }
        } else if (tabId == R.id.BottomTab_Message) {
            if (mMessageFragment == null) {
                mMessageFragment = MessageMainTabFragment.newInstance();
                ft.add(R.id.FrameLayout_Main_Container, mMessageFragment, TAG_MESSAGE);
            } else {
                ft.show(mMessageFragment);
            }
        } else if (tabId == R.id.BottomTab_Trace) {
            if (mTraceFragment == null) {
                mTraceFragment = TraceMainTabFragment.newInstance();
                ft.add(R.id.FrameLayout_Main_Container, mTraceFragment, TAG_TRACE);
            } else {
                ft.show(mTraceFragment);
            }
        }
    }

    /**
     * 后台检测升级，有新版本时显示升级提示框
     */
    private void checkUpgrade() {
        // Skipped entirely while offline, and nothing in this activity checks again later.
        if (!CommUtil.isNetworkConnected(this)) {
            return;
        }
        UpgradeManager upgradeMgr = new UpgradeManager(this);
        upgradeMgr.setOnUpgradeListener(new UpgradeManager.OnUpgradeListener() {
            @Override
            public void onUpgrade(VersionInfo versionInfo, String versionName) {
                // The answer comes back asynchronously, so the activity may already be finishing;
                // no dialog is shown then.
                if (!isFinishing()) {
                    showUpdateDialog(versionInfo);
                }
            }

            @Override
            public void onNoNewVersion() {
            }
        });
        upgradeMgr.checkAppUpdate(true);
    }

    private void showUpdateDialog(final VersionInfo versionInfo) {
        UpdateVersionDialog updateDialog = new UpdateVersionDialog(this, versionInfo);
        updateDialog.setOnUpdateVersionClick(new UpdateVersionDialog.OnUpdateVersionClick() {
            @Override
            public void onOk() {
                // Passes the version's file URL to DownloadApkService under the extra key
                // "download_url".
                Intent intent = new Intent(MainActivity.this, DownloadApkService.class);
                intent.putExtra("download_url", versionInfo.getFileUrl());
                startService(intent);
            }

            @Override
            public void onCancel(int mustUpdate) {
                // 强制升级时退出应用
                if (1 == mustUpdate) {
                    // A mustUpdate of 1 makes cancelling close every activity ActivityManager
                    // tracks; other values leave the app open.
                    ActivityManager.getInstance().finishAllActivity();
                }
            }
        });
        updateDialog.show();
    }
}
