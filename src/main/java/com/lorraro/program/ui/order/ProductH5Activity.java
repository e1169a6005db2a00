/*
 * Hosts a web page in a WebView and turns calls from the page's script into native actions:
 * sharing, one-to-one chat, joining a discussion group and paying. The page is loaded with the
 * user's token as a request header. Link clicks never navigate in place: each is sent either to a
 * browser or to a new screen chosen by the URL. Script calls arrive on the object exposed as
 * Android, which parses JSON into ShareInfo, ExpertInfo, DiscussGroupInfo or PayInfo and stores it
 * in fields that the dialogs and the OrderPresenter callbacks read later. Payment goes through
 * Alipay on a worker thread, reported back via mHandler, or through WeChat, reported back as an
 * EventBus event; both paths open the pay result screen and finish this one.
 */
package com.lorraro.program.ui.order;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.lorraro.program.R;
import com.lorraro.program.data.db.UserInfo;
import com.lorraro.program.data.entity.common.ShareInfo;
import com.lorraro.program.data.entity.discover.ExpertInfo;
import com.lorraro.program.data.entity.order.DiscussGroupInfo;
import com.lorraro.program.data.entity.order.PayInfo;
import com.lorraro.program.data.entity.order.WeChatPayInfo;
import com.lorraro.program.data.event.WeChatPayEvent;
import com.lorraro.program.global.DataManager;
import com.lorraro.program.ui.UiHelper;
import com.lorraro.program.ui.base.BaseActivity;
import com.lorraro.program.ui.common.PayDialog;
import com.lorraro.program.ui.common.PaySelectDialog;
import com.lorraro.program.ui.common.ShareDialog;
import com.lorraro.program.ui.order.presenter.OrderPresenter;
import com.lorraro.program.ui.order.view.OrderView;
import com.lorraro.program.utils.Logger;
import com.lorraro.program.utils.ToastUtil;
import com.lorraro.program.wbapi.WbShareUtils;
import com.lorraro.program.widget.CustomWebview;
import com.lorraro.program.widget.LoadingView;
import com.lorraro.program.wxapi.WeixinShareUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Group;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_product_h5)
public class ProductH5Activity extends BaseActivity implements OrderView {

    private static final String TAG = "ProductH5Activity";
    /**
     * The what value that tags the Alipay result message posted from the payment thread to
     * mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;

    @ViewInject(R.id.WebView_H5)
    private CustomWebview mWebView;
    @ViewInject(R.id.LoadingView)
    private LoadingView mLoadingView;

    private OrderPresenter mPresenter;

    /**
     * One listener serves both QQ and Qzone sharing, and onActivityResult passes it to
     * Tencent.onActivityResultData so that share results reach it.
     */
    private BaseUiListener mShareQQListener;
    private Tencent mTencent;

    private String mUrl;
    /**
     * These three are filled from JSON sent by the page's script; each stays null until its
     * matching call parses, and a later call replaces it.
     */
    private DiscussGroupInfo mDiscussGroupInfo;
    private PayInfo mPayInfo;
    private ShareInfo mShareInfo;

    private PayDialog mPayDialog;
    private PaySelectDialog mPaySelectDialog;
    /**
     * The chosen payment method: onPay treats 1 as Alipay and 2 as WeChat, and the flow starts on
     * Alipay.
     */
    private int mPayType = 1;

    /**
     * Cached parent of the WebView; showErrorPage swaps its children between the error layout and
     * the WebView with its loading overlay.
     */
    private RelativeLayout mWebParentView;
    private View mErrorView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so WeChat pay events reach this page only
        // while it is alive.
        EventBus.getDefault().register(this);

        mUrl = getIntent().getStringExtra("h5_url");
        // After recreation, the saved URL replaces the intent extra.
        if (savedInstanceState != null) {
            mUrl = savedInstanceState.getString("h5_url");
        }

        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
        mShareQQListener = new BaseUiListener();

        initView();
        initWebView();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString("h5_url", mUrl);
    }

    private void initView() {
        // Inflated once and reused, so repeated errors attach the same error layout instead of
        // building a new one each time.
        if (mErrorView == null) {
            mErrorView = View.inflate(this, R.layout.layout_h5_error, null);
        }
    }

    private void initWebView() {
        mPresenter = new OrderPresenter(this);

        UserInfo userInfo = DataManager.getInstance().getUserInfo();
        Map<String, String> extraHeaders = new HashMap<>();
        // The token header goes with this first load; the retry button builds the same header
        // again from the current user info.
        extraHeaders.put("token", userInfo.getToken());

        // Makes JavaScriptInterface callable from page script as window.Android, for example
        // Android.onPayClick(json).
        mWebView.addJavascriptInterface(new JavaScriptInterface(), "Android");
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                if (UiHelper.toBrowserIfOutside(ProductH5Activity.this, url)) {
                    return true;
                }
                Logger.d(TAG, "url = " + url);
                if (url.contains("poi")) {
                    UiHelper.toDestinationH5Activity(ProductH5Activity.this, url);

                } else if (url.contains("home")) {
                    UiHelper.toPersonalH5Activity(ProductH5Activity.this, url);

                } else {
                    UiHelper.toProductH5Activity(ProductH5Activity.this, url);

                }

                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                mLoadingView.hide();

                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                Logger.d(TAG, "onReceivedError: ");
                // Only a failure of the page itself shows the error page; failed sub-resources
                // such as images or scripts are ignored.
                if (request.isForMainFrame()) {
                    showErrorPage();
                }

            }

            // Older-API form of the error callback: it has no request to inspect, so every error
            // it reports shows the error page.
            @SuppressWarnings("deprecation")
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                Log.i(TAG, "onReceivedError, errorCode: " + errorCode + ", description: " + description);

                showErrorPage();
            }
        });

        // The overlay is shown before the load starts and hidden in onPageFinished.
        mLoadingView.showLoading();
        Logger.d(TAG, "mUrl = " + mUrl);
        mWebView.loadUrl(mUrl, extraHeaders);

        // Kept in a field because after showErrorPage removes the WebView, getParent would no
        // longer lead back to this container.
        mWebParentView = (RelativeLayout) mWebView.getParent();

    }

    private void showErrorPage() {
        // Clears the WebView and the loading overlay so that the error layout fills the container
        // by itself.
        mWebParentView.removeAllViews();

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        mWebParentView.addView(mErrorView, 0, layoutParams);

        // The error layout has its own toolbar, and its back button closes the screen. The
        // listeners are set again on each call because the same inflated layout is reused.
        Toolbar toolbar = mErrorView.findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Button mBtnRetry = mErrorView.findViewById(R.id.Button_Loading_Retry);
        mBtnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry adds the WebView first and the loading view second, so the overlay is
                // drawn on top. It then reloads the stored URL with a token read again from
                // DataManager.
                mWebView.clearView();
                mWebParentView.removeAllViews();
                mWebParentView.addView(mWebView);
                mWebParentView.addView(mLoadingView);

                mLoadingView.showLoading();
                Logger.d(TAG, "url = " + mUrl);

                UserInfo userInfo = DataManager.getInstance().getUserInfo();
                Map<String, String> extraHeaders = new HashMap<>();
                extraHeaders.put("token", userInfo.getToken());

                mWebView.loadUrl(mUrl, extraHeaders);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back steps through WebView history first and closes the screen only when there is
        // nothing to go back to.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Pairs with the register in onCreate; the WebView is destroyed after it.
        EventBus.getDefault().unregister(this);
        mWebView.destroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventWeChatPayResult(WeChatPayEvent event) {
        // Other open pages also receive the event but have no pending payment
        if (mPayInfo == null) {
            return;
        }
        UiHelper.toPayResultActivity(this, event.getPayStatus(), mPayInfo.getOrderCode());
        finish();
    }

    /**
     * All five share targets use the ShareInfo captured by canShare; the circles option is WeChat
     * sharing with shareToFriendCircle set to true.
     */
    private void showShareDialog() {
        ShareDialog shareDialog = new ShareDialog(this);
        shareDialog.setOnShareClick(new ShareDialog.OnShareClick() {
            @Override
            public void onWxShare() {
                doShareWx(false);
            }

            @Override
            public void onCircles() {
                doShareWx(true);
            }

            @Override
            public void onWbShare() {
                doShareWb();
            }

            @Override
            public void onQQShare() {
                doShareQQ();
            }

            @Override
            public void onQQZoneShare() {
                doShareQQZone();
            }
        });
        shareDialog.show();
    }

    private void doShareWx(boolean shareToFriendCircle) {
        // The shared link is this page's own URL, not a URL taken from ShareInfo.
        if (mShareInfo != null) {
            String url = mUrl;
            String title = mShareInfo.getTitle();
            String desc = mShareInfo.getDesc();
            String imgUrl = mShareInfo.getImg();

            WeixinShareUtils.shareToWeixin(this, url, title, desc, imgUrl, shareToFriendCircle);
        }

    }

    private void doShareWb() {
        if (mShareInfo != null) {
            String url = mUrl;
            String title = mShareInfo.getTitle();
            // Weibo gets one block of text made of the title in 『』 brackets, the description, the
            // page URL and a fixed mention. For example, title Trip and description Fun give
            // 『Trip』 Fun followed by the URL and the mention.
            String desc = String.format("『%s』", mShareInfo.getTitle()) + " " + mShareInfo.getDesc() + " " + mUrl + " @示例出游";
            String imgUrl = mShareInfo.getImg();

            WbShareUtils.shareToWB(this, title, desc, url, imgUrl);
        }
    }

    private void showPayDialog() {
        // Built from the PayInfo that the page sent through onPayClick; mPayType carries over the
        // method chosen last.
        mPayDialog = new PayDialog(this, mPayInfo.getProductName(), mPayInfo.getPrice(), mPayType);
        mPayDialog.setOnPayClickListener(new PayDialog.OnPayClickListener() {
            @Override
            public void onPaySelect() {
                showPaySelectDialog();
            }

            @Override
            public void onPay() {
                // Requests an order for the chosen method from the presenter; the OrderView
                // callbacks onAlipayOrder and onWeChatOrder below handle the replies.
                if (mPayType == 1) {
                    mPresenter.getAlipayOrder(mPayInfo.getOrderCode());
                } else if (mPayType == 2) {
                    mPresenter.getWeChatOrder(mPayInfo.getOrderCode());
                }
            }

            @Override
            public void onCancel() {
                // Cancelling on a product page opens the order-detail page for the unpaid order;
                // on other pages cancelling does nothing more.
                if (mUrl.contains("product")) {
                    UiHelper.toProductH5Activity(ProductH5Activity.this, "https://m.travelapp.example/tls/inner/web/order/detail?orderCode=" + mPayInfo.getOrderCode());
                }
            }
        });
        mPayDialog.show();
    }

    private void showPaySelectDialog() {
        // The pay dialog is hidden, not discarded, while the method list is open. Picking a method
        // or cancelling shows it again, and a pick also updates its pay type.
        mPayDialog.dismiss();

        mPaySelectDialog = new PaySelectDialog(this);
        mPaySelectDialog.setOnPaySelectListener(new PaySelectDialog.OnPaySelectListener() {
            @Override
            public void onPaySelect(int payType) {
                mPayType = payType;
                mPayDialog.setPayType(mPayType);
                mPayDialog.show();
            }

            @Override
            public void onCancel() {
                mPayDialog.show();
            }
        });
        mPaySelectDialog.show();

    }

    @Override
    public void onResponse() {

    }

    @Override
    public void onAlipayOrder(final String alipayOrder) {
        // payV2 blocks until the Alipay flow ends, so it runs on a new thread. Its result map is
        // posted to mHandler, which handles it on the main thread.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(ProductH5Activity.this);
                Map<String, String> result = alipay.payV2(alipayOrder, true);
                Log.d(TAG, "msp = " + result.toString());

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @Override
    public void onWeChatOrder(WeChatPayInfo weChatPayInfo) {
        // Registers the app, then passes the prepay fields from the server reply to WeChat. This
        // page receives the outcome in onEventWeChatPayResult, not here.
        IWXAPI wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");

        PayReq request = new PayReq();
        request.appId = "YOUR_WECHAT_APP_ID";
        request.partnerId = weChatPayInfo.getPartnerid();
        request.prepayId = weChatPayInfo.getPrepayid();
        request.packageValue = "Sign=WXPay";
        request.nonceStr = weChatPayInfo.getNoncestr();
        request.timeStamp = weChatPayInfo.getTimestamp();
        request.sign = weChatPayInfo.getSign();
        wxApi.sendReq(request);
    }

    @Override
    public void onJoinProduct(DiscussGroupInfo groupInfo) {
        Uri uri;
        // A null or empty cover URL leaves the group portrait null instead of parsing it.
        if (TextUtils.isEmpty(groupInfo.getCoverImageUrl())) {
            uri = null;
        } else {
            uri = Uri.parse(groupInfo.getCoverImageUrl());
        }

        // The group's name and portrait are cached first so that the group chat opened next can
        // show them.
        RongIM.getInstance().refreshGroupInfoCache(new Group(groupInfo.getImGroupId(), groupInfo.getName(), uri));
        RongIM.getInstance().startGroupChat(this, groupInfo.getImGroupId(), groupInfo.getName());

    }

    @Override
    public void showPop(String message) {
        ToastUtil.showToast(this, message);
    }

    @Override
    public void showPop(int textResId) {
        ToastUtil.showToast(this, textResId);
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    AliPayResult payResult = new AliPayResult((Map<String, String>) msg.obj);

                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();// 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        UiHelper.toPayResultActivity(ProductH5Activity.this, 1, mPayInfo.getOrderCode());
                    } else {
                        UiHelper.toPayResultActivity(ProductH5Activity.this, 2, mPayInfo.getOrderCode());
                    }

                    finish();

                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Every activity result is forwarded to the Tencent SDK, which routes QQ and Qzone share
        // outcomes to mShareQQListener; no other result is handled here.
        if (mShareQQListener != null) {
            Tencent.onActivityResultData(requestCode, resultCode, data, mShareQQListener);
        }
    }


    private void doShareQQ() {
        final Bundle bundle = new Bundle();
        bundle.putInt("req_type", 1);
        bundle.putString("title", mShareInfo.getTitle());
        bundle.putString("summary", mShareInfo.getDesc());
        bundle.putString("targetUrl", mUrl);// 这条分享消息被好友点击后的跳转URL
        bundle.putString("imageUrl", mShareInfo.getImg());

        mTencent.shareToQQ(this, bundle, mShareQQListener);// 监听回调信息
    }

    private void doShareQQZone() {
        final Bundle bundle = new Bundle();
        bundle.putInt("req_type", 1);
        bundle.putString("title", mShareInfo.getTitle());
        bundle.putString("summary", mShareInfo.getDesc());
        bundle.putString("targetUrl", mUrl); // 点击分享后的URL
        // Qzone takes a list of image URLs, so the single share image is wrapped in a one-element
        // list.
        ArrayList<String> imageUrlList = new ArrayList<>();
        imageUrlList.add(mShareInfo.getImg());
        bundle.putStringArrayList("imageUrl", imageUrlList);

        mTencent.shareToQzone(this, bundle, mShareQQListener);// 监听回调信息
    }

    /**
     * Only logs each QQ share outcome; the user gets no feedback from here.
     */
    private class BaseUiListener implements IUiListener {

        @Override
        public void onComplete(Object o) {
            Logger.d(TAG, "onComplete");
        }

        @Override
        public void onError(UiError uiError) {
            Logger.d(TAG, "onError--code:" + uiError.errorCode + ", msg:" +
                    uiError.errorMessage + ", detail:" +
                    uiError.errorDetail);

        }

        @Override
        public void onCancel() {
            Logger.d(TAG, "onCancel");
        }
    }

    /**
     * Page script calls these methods on a WebView background thread, not the main thread, which
     * is why canShare and onPayClick post their dialogs with runOnUiThread.
     */
    private final class JavaScriptInterface {

        @JavascriptInterface
        public void onPageClose() {
            finish();
        }

        @JavascriptInterface
        public void canShare(String json) {
            Logger.d(TAG, "canShare = " + json);

            // On bad JSON the exception is printed and mShareInfo keeps whatever an earlier call
            // set.
            try {
                mShareInfo = JSON.parseObject(json, ShareInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
            }


            Logger.d(TAG, "ShareInfo = " + mShareInfo);
            if (mShareInfo != null) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showShareDialog();
                    }
                });
            }
        }

        @JavascriptInterface
        public void contactClick(String s) {
            Logger.d(TAG, "chat s = " + s);
            ExpertInfo expertInfo = null;
            try {
                expertInfo = JSON.parseObject(s, ExpertInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (expertInfo != null) {
                Uri avatarUri = Uri.parse(expertInfo.getAvatar());

                // The expert's name and avatar are cached before the private chat opens so that
                // the chat screen can show them.
                RongIM.getInstance().refreshUserInfoCache(new io.rong.imlib.model.UserInfo(expertInfo.getGlobalKey(), expertInfo.getNickname(), avatarUri));
                RongIM.getInstance().startPrivateChat(ProductH5Activity.this, expertInfo.getGlobalKey(), expertInfo.getNickname());
            }

        }

        @JavascriptInterface
        public void onJoinDiscuss(String s) {
            Logger.d(TAG, "Discuss s = " + s);
            try {
                mDiscussGroupInfo = JSON.parseObject(s, DiscussGroupInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
            }

            Logger.d(TAG, "DiscussGroupInfo = " + mDiscussGroupInfo);

            if (mDiscussGroupInfo != null) {
                // Only the product code goes to the presenter; the group chat is opened later from
                // the DiscussGroupInfo passed to onJoinProduct, not from this field.
                mPresenter.joinProduct(mDiscussGroupInfo.getProductCode());
            }
        }

        @JavascriptInterface
        public void onPayClick(String s) {
            Logger.d(TAG, "Pay s = " + s);
            try {
                // Kept for the whole payment flow: the pay dialog, the pay buttons, the Alipay
                // handler and the WeChat event handler all read the order code from mPayInfo.
                mPayInfo = JSON.parseObject(s, PayInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
            }

            Logger.d(TAG, "PayInfo = " + mPayInfo);

            if (mPayInfo != null) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showPayDialog();
                    }
                });
            }
        }
    }

}
