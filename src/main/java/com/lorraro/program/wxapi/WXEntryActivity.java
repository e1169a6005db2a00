/*
 * Receives WeChat's results for this app and turns them into app state and events. onCreate and
 * onNewIntent each pass the incoming intent to handleIntent, which calls back onResp. An approved
 * auth result with state "login" is exchanged through AccountApi for a user, which is then stored
 * and announced with LoginSuccEvent. State "bind" marks the cached user as bound and posts
 * WxBindEvent. Share results just close the screen, and any other response is treated as a payment
 * result and posted as a WeChatPayEvent.
 */
package com.lorraro.program.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.lorraro.program.R;
import com.lorraro.program.api.AccountApi;
import com.lorraro.program.data.db.DbUtil;
import com.lorraro.program.data.db.UserInfo;
import com.lorraro.program.data.entity.BaseHttpResponse;
import com.lorraro.program.data.entity.account.UserResponse;
import com.lorraro.program.data.event.LoginSuccEvent;
import com.lorraro.program.data.event.WeChatPayEvent;
import com.lorraro.program.data.event.WxBindEvent;
import com.lorraro.program.global.DataManager;
import com.lorraro.program.http.ErrorType;
import com.lorraro.program.http.OnResponseListener;
import com.lorraro.program.ui.UiHelper;
import com.lorraro.program.ui.base.BaseActivity;
import com.lorraro.program.utils.Logger;
import com.lorraro.program.utils.ToastUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {

	private IWXAPI mWXApi;
	private static final String TAG = "WXEntryActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The same app id is used by WeChatUtils and WeixinShareUtils when they send requests; the
		// third argument, false, turns off signature checking.
		mWXApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
		mWXApi.registerApp("YOUR_WX_APP_ID");
		mWXApi.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent pointing at the newest intent when an existing instance is
		// reused; the new result is then dispatched just as in onCreate.
		setIntent(intent);
		mWXApi.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq baseReq) {

	}

	@Override
	public void onResp(BaseResp baseResp) {
		if (baseResp instanceof SendAuth.Resp) {
			SendAuth.Resp authResp = (SendAuth.Resp) baseResp;
			Logger.d(TAG, "SendAuth.Resp errCode = " + authResp.errCode);

			// errCode 0 means the user approved; any other code closes the screen with no event.
			// The state is the one passed to WeChatUtils.loginOrBind, and states other than
			// "login" or "bind" are ignored.
			if (authResp.errCode == 0) {

				if (authResp.state.equals("login")) {
					doWxLogin(authResp.code);

				} else if (authResp.state.equals("bind")) {
					doWxBind(authResp.code);
				}

			} else {
				finish();
			}

		} else if (baseResp instanceof SendMessageToWX.Resp) {
			SendMessageToWX.Resp shareResp = (SendMessageToWX.Resp) baseResp;
			Logger.d(TAG, "SendMessageToWX.Resp errCode = " + shareResp.errCode);
			finish();

		} else {// 微信支付结果返回

			// Payment listeners get WeChatPayEvent(1) for errCode 0 and WeChatPayEvent(2) for
			// every other code.
			if (baseResp.errCode == 0) {
				EventBus.getDefault().post(new WeChatPayEvent(1));
			} else {
				EventBus.getDefault().post(new WeChatPayEvent(2));
			}
			finish();
		}

	}

	/**
	 * 微信登录
	 */
	private void doWxLogin(final String wxCode) {
		AccountApi.doWxLogin(wxCode, null, null, new OnResponseListener<UserResponse>() {
			@Override
			public void onSuccess(UserResponse response) {

				// Code 1114 is checked before success and passes the WeChat code on to the login
				// screen. On success the user is saved to the database and to DataManager before
				// LoginSuccEvent is posted, so listeners see the new user.
				if (response.getCode() == 1114) {
					UiHelper.toLoginActivity(WXEntryActivity.this, wxCode);
				} else if (response.isSuccessfull()) {
					DbUtil.saveUserInfo(response.getData());
					DataManager.getInstance().setUserInfo(response.getData());
					EventBus.getDefault().post(new LoginSuccEvent());
					UiHelper.toMainActivity(WXEntryActivity.this);
				} else {
					ToastUtil.showToast(WXEntryActivity.this, response.getMessage());
				}

				finish();
			}

			@Override
			public void onError(ErrorType errorType, String errorMessage) {
				ToastUtil.showToast(WXEntryActivity.this, R.string.network_err_info);
			}
		});
	}

	/**
	 * 绑定微信
	 */
	private void doWxBind(String wxCode) {
		AccountApi.doWxBind(wxCode, new OnResponseListener<BaseHttpResponse>() {
			@Override
			public void onSuccess(BaseHttpResponse response) {

				if (response.isSuccessfull()) {

					// Updates the user already held by DataManager by setting both bind flags,
					// then persists it; nothing is refetched from the server.
					UserInfo userInfo = DataManager.getInstance().getUserInfo();
					userInfo.setIsBindWx(1);
					userInfo.setIfBindWeixin(true);
					DbUtil.saveUserInfo(userInfo);
					EventBus.getDefault().post(new WxBindEvent());

				} else {
					ToastUtil.showToast(WXEntryActivity.this, response.getMessage());
				}

				finish();
			}

			@Override
			public void onError(ErrorType errorType, String errorMessage) {
				ToastUtil.showToast(WXEntryActivity.this, R.string.network_err_info);
			}
		});
	}
}
