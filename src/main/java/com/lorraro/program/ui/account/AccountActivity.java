/*
 * Shows the sign-in entry screen with a WeChat login option, a link to the account login screen
 * and a link to the terms page. It registers with the default EventBus in onCreate and unregisters
 * in onDestroy. While registered, any LoginSuccEvent closes it on the main thread. The loading
 * overlay is shown when WeChat login starts and hidden again in onResume when the screen returns
 * to the front.
 */
package com.lorraro.program.ui.account;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.lorraro.program.R;
import com.lorraro.program.data.event.LoginSuccEvent;
import com.lorraro.program.ui.UiHelper;
import com.lorraro.program.ui.base.BaseActivity;
import com.lorraro.program.wxapi.WeChatUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_account)
public class AccountActivity extends BaseActivity {

    private static final String TAG = AccountActivity.class.getSimpleName();
    @ViewInject(R.id.LinearLayout_Loading)
    private LinearLayout mLlLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 注册订阅者
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hides the overlay that doWeChatLogin shows. Without this it would stay up after the user
        // comes back to this screen.
        mLlLoading.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 取消接收事件
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventLoginSucc(LoginSuccEvent event) {
        // Closes the entry screen once any login succeeds, including one posted by LoginActivity,
        // so going back does not land here again.
        finish();
    }

    @Event({R.id.TextView_WeChat_Login, R.id.TextView_Account_Login,
            R.id.LinearLayout_Policy})
    private void click(View v) {
        switch (v.getId()) {
            case R.id.TextView_WeChat_Login:
                doWeChatLogin();
                break;
            case R.id.TextView_Account_Login:
                // 跳转到账号登录页面
                UiHelper.toLoginActivity(this, null);
                break;
            case R.id.LinearLayout_Policy:
                // 跳转到用户协议页面
                UiHelper.toBaseH5Activity(this, "https://m.travel-app.example/tls/open/web/user/license");
                break;
        }
    }

    /**
     * 开始微信登录
     */
    private void doWeChatLogin() {
        // Hands WeChat login to the helper with the "login" argument, then covers the screen with
        // the overlay until onResume hides it.
        WeChatUtils.loginOrBind(this, "login");
        mLlLoading.setVisibility(View.VISIBLE);
    }

}
