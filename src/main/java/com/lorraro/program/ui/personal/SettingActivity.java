/*
 * Settings screen: one row shows the size of the app's own cache directory, and the other rows
 * open sub-screens, clear that directory, check for a newer version or confirm logout. xUtils
 * annotations inject the layout, the cache TextView and the click handler, so onCreate only wires
 * the toolbar, computes the cache size and builds the presenter. Logout goes through
 * PersonalPresenter, which reports back through the PersonalView methods; onResponse then wipes
 * local login data and returns to the launch screen. A version check hands off to UpgradeManager,
 * whose listener opens UpdateVersionDialog, and a confirmed update starts DownloadApkService with
 * the file URL.
 */
package com.lorraro.program.ui.personal;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.lorraro.program.R;
import com.lorraro.program.data.DataHelper;
import com.lorraro.program.data.entity.common.VersionInfo;
import com.lorraro.program.global.ActivityManager;
import com.lorraro.program.global.AppConfig;
import com.lorraro.program.ui.UiHelper;
import com.lorraro.program.ui.base.BaseActivity;
import com.lorraro.program.ui.common.UpdateVersionDialog;
import com.lorraro.program.ui.personal.presenter.PersonalPresenter;
import com.lorraro.program.ui.personal.view.PersonalView;
import com.lorraro.program.ui.upgrade.DownloadApkService;
import com.lorraro.program.ui.upgrade.UpgradeManager;
import com.lorraro.program.utils.CacheUtil;
import com.lorraro.program.utils.CommUtil;
import com.lorraro.program.utils.StorageUtils;
import com.lorraro.program.utils.ToastUtil;

import java.io.File;
import java.text.DecimalFormat;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 设置页
 */
@ContentView(R.layout.activity_setting)
public class SettingActivity extends BaseActivity implements PersonalView {

    @ViewInject(R.id.TextView_Cache)
    private TextView mTvCache;//缓存大小显示

    /**
     * Created at the end of initViews and used only by the exit dialog's confirm button; this
     * activity is passed in as the PersonalView that receives the results.
     */
    private PersonalPresenter mPresenter;//退出登录接口调用

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    private void initViews() {
        Toolbar actionbar = (Toolbar) findViewById(R.id.Toolbar);
        actionbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SettingActivity.this.finish();
            }
        });

        // Computed once when the screen is built; only the clear-cache branch recomputes it.
        displayCacheSize(getCacheSize());

        mPresenter = new PersonalPresenter(this);
    }

    //显示缓存大小
    private void displayCacheSize(long size) {
        // Converts bytes to megabytes with one decimal place: 1,572,864 bytes gives 1.5 and shows
        // "1.5M", and an empty directory shows "0.0M".
        double mb = size / 1024.0 / 1024.0;//转换为M
        DecimalFormat df = new DecimalFormat("#0.0M");
        mTvCache.setText(df.format(mb));
    }

    //缓存大小(单位:字节)
    private long getCacheSize() {
        // The clear-cache branch resolves the directory the same way, so the size shown is the
        // size of exactly what gets deleted.
        File cacheDir = StorageUtils.getOwnCacheDirectory(this, AppConfig.CACHE_PATH);
        long cacheSize = CacheUtil.getFileDirSize(cacheDir.getAbsolutePath());
        return cacheSize;
    }

    @Event({R.id.RelativeLayout_Msg_Setting, R.id.RelativeLayout_Bind, R.id.RelativeLayout_Clear_Cache,
            R.id.RelativeLayout_Update_Version, R.id.RelativeLayout_About_Us, R.id.Button_Exit})
    private void click(View view) {
        switch (view.getId()) {
            case R.id.RelativeLayout_Msg_Setting://消息设置
                UiHelper.toMsgSettingActivity(this);
                break;
            case R.id.RelativeLayout_Bind://绑定第三方账号
                UiHelper.toBindActivity(this);
                break;
            case R.id.RelativeLayout_Clear_Cache://清除缓存
                // With nothing to delete, a toast tells the user and the deletion is skipped.
                if (getCacheSize() <= 0) {
                    ToastUtil.showToast(this, R.string.setting_no_cache_to_clean);
                    return;
                }

                // The toast appears before the deletion, which runs synchronously on this thread;
                // the size is then read again from disk rather than assumed to be zero.
                ToastUtil.showToast(this, R.string.setting_cache_clean);
                File cacheDir = StorageUtils.getOwnCacheDirectory(this, AppConfig.CACHE_PATH);
                CacheUtil.deleteFile(cacheDir.getAbsolutePath());
                displayCacheSize(getCacheSize());
                break;
            case R.id.RelativeLayout_Update_Version://检测版本升级
                checkUpgrade(false);//显示升级
                break;
            case R.id.RelativeLayout_About_Us://关于我们
                UiHelper.toAboutUsActivity(this);
                break;
            case R.id.Button_Exit://退出当前账号
                showExitDialog();
                break;
        }
    }

    //退出登录框
    private void showExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("确定退出应用？");
        // Confirming starts the logout request; its outcome comes back through showPop or
        // onResponse, not here.
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //调接口
                mPresenter.logout();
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
     * 分两步检测是否需要升级
     *
     * @param isBackground 是否后台检测升级
     *                     第一步: 先检查当前版本vs最后版本
     *                     第二步: 检查如果有最后版本, 则显示升级Dialog
     */
    private void checkUpgrade(boolean isBackground) {
        // Without a network connection the check is skipped and no message is shown.
        if (CommUtil.isNetworkConnected(this)) {
            UpgradeManager upgradeMgr = new UpgradeManager(this);
            upgradeMgr.checkAppUpdate(isBackground);//有新版本，显示升级Dialog
            upgradeMgr.setOnUpgradeListener(new UpgradeManager.OnUpgradeListener() {
                @Override
                public void onUpgrade(VersionInfo versionInfo, String versionName) {
                    // Skips the dialog if this activity is already finishing when the result
                    // arrives.
                    if (!isFinishing()) {
                        showUpdateDialog(versionInfo);
                    }
                }

                @Override
                public void onNoNewVersion() {
                }
            });
        }
    }

    /**
     * 升级提示框
     */
    private void showUpdateDialog(final VersionInfo versionInfo) {
        UpdateVersionDialog updateDialog = new UpdateVersionDialog(this, versionInfo);
        updateDialog.setOnUpdateVersionClick(new UpdateVersionDialog.OnUpdateVersionClick() {
            @Override
            public void onOk() {
                Intent intent = new Intent();
                // 启动服务下载新版本
                intent.setClass(SettingActivity.this, DownloadApkService.class);
                // 把下载连接地址带过去
                intent.putExtra("download_url", versionInfo.getFileUrl());
                // The download runs in DownloadApkService rather than in this screen, and the
                // service is handed the file URL in the "download_url" extra.
                startService(intent);
            }

            @Override
            public void onCancel(int mustUpdate) {
                // 如果是强制升级，点击后退出应用
                if (1 == mustUpdate) {
                    // A mustUpdate of 1 marks a forced update, so declining closes this screen and
                    // then every activity tracked by ActivityManager, leaving the app; any other
                    // value just lets the dialog close.
                    SettingActivity.this.finish();

                    ActivityManager.getInstance().finishAllActivity();
                }
            }
        });
        updateDialog.show();
    }

    @Override
    public void showPop(String msg) {
        ToastUtil.showToast(this, msg);
    }

    @Override
    public void showPop(int strId) {
        ToastUtil.showToast(this, strId);
    }

    @Override
    public void onResponse() {
        // Called by the presenter after logout; stored login data is cleared before navigating, so
        // the launch screen starts logged out.
        DataHelper.clearDataWhenLoginout();

        UiHelper.toLaunchActivity(this);
    }
}
