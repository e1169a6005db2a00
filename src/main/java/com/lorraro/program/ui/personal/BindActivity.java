package com.lorraro.program.ui.personal;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;

import com.lorraro.program.R;
import com.lorraro.program.data.db.DbUtil;
import com.lorraro.program.data.db.UserInfo;
import com.lorraro.program.data.event.WxBindEvent;
import com.lorraro.program.global.DataManager;
import com.lorraro.program.ui.base.BaseActivity;
import com.lorraro.program.ui.base.BaseView;
import com.lorraro.program.ui.personal.presenter.BindPresenter;
import com.lorraro.program.wxapi.WeChatUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Shows and toggles the WeChat binding. The state comes from DataManager's cached UserInfo, where
 * isBindWx equal to 1 means bound.
 */
@ContentView(R.layout.activity_bind)
public class BindActivity extends BaseActivity implements BaseView {

    @ViewInject(R.id.Button_Wx_Bind)
    private Button mBtnWxBind;

    private BindPresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so a WxBindEvent posted while this screen
        // is alive repaints the button. MAIN keeps the view update on the UI thread.
        EventBus.getDefault().register(this);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventWxBind(WxBindEvent event) {
        displayBindStatus();
    }

    private void initViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mPresenter = new BindPresenter(this);

        displayBindStatus();
    }

    private void displayBindStatus() {
        if (checkWxBind()) {
            mBtnWxBind.setText("解绑");
            mBtnWxBind.setBackgroundResource(R.drawable.bg_oval_unbind);
        } else {
            mBtnWxBind.setText("绑定");
            mBtnWxBind.setBackgroundResource(R.drawable.bg_oval_bind);
        }
    }

    private boolean checkWxBind() {
        UserInfo userInfo = DataManager.getInstance().getUserInfo();
        // Any value other than 1, including 0, counts as not bound.
        int isBindWx = userInfo.getIsBindWx();
        return isBindWx == 1;
    }

    @Event({R.id.Button_Wx_Bind})
    private void click(View view) {
        switch (view.getId()) {
            case R.id.Button_Wx_Bind:
                // The state is re-read on each tap, so the action follows the cached UserInfo
                // rather than the button text.
                if (checkWxBind()) {
                    showUnbindDialog();
                } else {
                    doWechatBind();
                }
                break;
        }
    }

    private void showUnbindDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("确认解除绑定目前微信?")
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mPresenter.unBindWx();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
        builder.create().show();
    }

    /**
     * 绑定微信
     */
    private void doWechatBind() {
        WeChatUtils.loginOrBind(this, "bind");
    }

    @Override
    public void onResponse() {
        UserInfo userInfo = DataManager.getInstance().getUserInfo();
        userInfo.setIsBindWx(0);
        userInfo.setIfBindWeixin(false);
        DbUtil.saveUserInfo(userInfo);
        displayBindStatus();
    }

    @Override
    public void showPop(String message) {

    }

    @Override
    public void showPop(int textResId) {

    }
}
