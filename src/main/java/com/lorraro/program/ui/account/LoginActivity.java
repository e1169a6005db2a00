/*
 * Runs the login screen where the user enters an account and a verification code. When a non-empty
 * wx_code extra is present it becomes the bind screen and sends that code along with the login.
 * Clicks go to LoginPresenter, which calls back through onCodeSend, onResponse and showPop. Text
 * watchers call hasText and emptyField to switch the login button on and off. On success it stores
 * the account, posts LoginSuccEvent, opens the main screen and finishes.
 */
package com.lorraro.program.ui.account;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorraro.program.R;
import com.lorraro.program.data.event.LoginSuccEvent;
import com.lorraro.program.data.sp.AccountSp;
import com.lorraro.program.ui.UiHelper;
import com.lorraro.program.ui.account.presenter.LoginPresenter;
import com.lorraro.program.ui.account.view.LoginView;
import com.lorraro.program.ui.base.BaseActivity;
import com.lorraro.program.utils.AccountUtil;
import com.lorraro.program.utils.MsgCountDownTimer;
import com.lorraro.program.utils.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_login)
public class LoginActivity extends BaseActivity implements LoginView, OnTextVerifyListener {

    /**
     * Key used both for the intent extra and for the saved instance state.
     */
    public static final String EXTRA_KEY_WX_CODE = "wx_code";
    @ViewInject(R.id.Button_Login)
    private Button mBtnLogin;
    @ViewInject(R.id.EditText_Account)
    private EditText mEtAccount;
    @ViewInject(R.id.EditText_Valid_Code)
    private EditText mEtValidCode;
    @ViewInject(R.id.TextView_Title)
    private TextView mTvTitle;
    @ViewInject(R.id.TextView_Send_Valid_Code)
    private TextView mTvSendValidCode;
    @ViewInject(R.id.LinearLayout_Loading)
    private LinearLayout mLlLoading;

    private LoginPresenter mPresenter;
    private MsgCountDownTimer mCountDownTimer;
    /**
     * Null or empty for plain account login. Otherwise login() takes the wxLogin path and the
     * title reads as binding.
     */
    private String mWxCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWxCode = getIntent().getStringExtra(EXTRA_KEY_WX_CODE);
        // When both exist, the saved value replaces the one from the intent.
        if (savedInstanceState != null) {
            // Activity重建时从bundle中恢复mWxCode
            mWxCode = savedInstanceState.getString(EXTRA_KEY_WX_CODE);
        }
        initViews();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same key that onCreate reads back, so bind mode survives activity
        // recreation.
        outState.putString(EXTRA_KEY_WX_CODE, mWxCode);
    }

    private void initViews() {
        // Toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Each watcher gets this activity as its listener, so an edit to either field can reach
        // hasText or emptyField.
        mEtAccount.addTextChangedListener(new BgChangeWatcher(this));
        mEtValidCode.addTextChangedListener(new BgChangeWatcher(this));
        // Starts disabled; hasText enables it only once both fields hold text.
        mBtnLogin.setClickable(false);
        mPresenter = new LoginPresenter(this);
        mCountDownTimer = new MsgCountDownTimer(mTvSendValidCode);

        if (TextUtils.isEmpty(mWxCode)) {
            mTvTitle.setText(R.string.account_login);
        } else {
            mTvTitle.setText(R.string.bind_account);
        }

        // Prefills the account saved by the last successful login. The cursor is moved to the end
        // only when there is text to move past.
        String account = AccountSp.getAccount(this);
        mEtAccount.setText(account);
        if (!TextUtils.isEmpty(account)) {
            mEtAccount.setSelection(account.length());
        }
    }

    @Event({R.id.TextView_Send_Valid_Code, R.id.Button_Login})
    private void click(View v) {
        switch (v.getId()) {
            case R.id.TextView_Send_Valid_Code:
                getValidCode();
                break;
            case R.id.Button_Login:
                login();
                break;
        }
    }

    @Override
    public void onCodeSend(String account) {
        // Hides the overlay shown by getValidCode, then starts the resend countdown.
        mLlLoading.setVisibility(View.GONE);
        mCountDownTimer.startCountDown();
        if (account.contains("@")) {
            SendEmailDialog dialog = new SendEmailDialog(this);
            dialog.show();
        }
    }

    @Override
    public void onResponse() {
        // 保存登录成功的账号到本地
        String account = mEtAccount.getText().toString();
        AccountSp.setAccount(this, account);
        // 登录成功发送事件
        EventBus.getDefault().post(new LoginSuccEvent());
        // 跳转到主页面
        UiHelper.toMainActivity(this);
        // Finishing after starting the main screen removes this screen from the back stack.
        finish();
    }

    @Override
    public void showPop(String message) {
        // Both message paths hide the overlay, so a failed request leaves the screen usable again.
        mLlLoading.setVisibility(View.GONE);
        ToastUtil.showToast(this, message);
    }

    @Override
    public void showPop(int textResId) {
        mLlLoading.setVisibility(View.GONE);
        ToastUtil.showToast(this, textResId);
    }

    @Override
    public void hasText() {
        String account = mEtAccount.getText().toString();
        String validCode = mEtValidCode.getText().toString();

        // Only enables the button. If either field is empty nothing happens here, and disabling is
        // left to emptyField.
        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(validCode)) {
            mBtnLogin.setBackgroundResource(R.drawable.bg_oval_login);
            mBtnLogin.setClickable(true);
        }
    }

    @Override
    public void emptyField() {
        // Acts only when the button is currently enabled, so repeated empty edits do not reapply
        // the background.
        if (mBtnLogin.isClickable()) {
            mBtnLogin.setBackgroundResource(R.drawable.bg_oval_login_empty);
            mBtnLogin.setClickable(false);
        }
    }

    /**
     * 获取验证码
     */
    private void getValidCode() {
        String account = mEtAccount.getText().toString();
        // The overlay and request happen only if AccountUtil accepts the account. A rejected
        // account sends nothing from here.
        if (AccountUtil.checkAccount(this, account)) {
            mLlLoading.setVisibility(View.VISIBLE);
            mPresenter.getValidCode(account);
        }
    }

    /**
     * 登录
     */
    private void login() {
        String account = mEtAccount.getText().toString();
        String validCode = mEtValidCode.getText().toString();

        // Picks the request by mode. With no WeChat code it does a plain login; otherwise it sends
        // the code, account and verification code together.
        if (TextUtils.isEmpty(mWxCode)) {
            mPresenter.login(account, validCode);
        } else {
            mPresenter.wxLogin(mWxCode, account, validCode);
        }
    }
}
