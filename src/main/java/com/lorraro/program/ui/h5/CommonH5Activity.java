/*
 * A general in-app web screen. It loads the URL with the user's token header, shows each page's
 * title in the toolbar, and keeps navigation to the start URL inside this WebView, while other
 * in-app links open a new activity chosen by URL content. Page scripts use the "Android" bridge to
 * hide or show the toolbar or to start an invite. inviteClick opens a recommendation dialog whose
 * choice sets mShareType and asks LineInvitePresenter for an invite URL. The presenter answers
 * through onResponse, which shares according to mShareType, or through showPop on failure.
 */
package com.lorraro.program.ui.h5;

import android.net.http.SslError;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lorraro.program.R;
import com.lorraro.program.data.db.UserInfo;
import com.lorraro.program.data.entity.line.LineInviteInfo;
import com.lorraro.program.global.DataManager;
import com.lorraro.program.ui.UiHelper;
import com.lorraro.program.ui.base.BaseActivity;
import com.lorraro.program.ui.common.RecommendDialog;
import com.lorraro.program.ui.line.presenter.LineInvitePresenter;
import com.lorraro.program.ui.line.view.LineInviteView;
import com.lorraro.program.utils.Logger;
import com.lorraro.program.utils.ToastUtil;
import com.lorraro.program.widget.CustomWebview;
import com.lorraro.program.widget.LoadingView;
import com.lorraro.program.wxapi.WeixinShareUtils;

import java.util.HashMap;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_common_h5)
public class CommonH5Activity extends BaseActivity implements LineInviteView {

    private static final String TAG = CommonH5Activity.class.getSimpleName();

    @ViewInject(R.id.Toolbar)
    private Toolbar mToolbar;
    @ViewInject(R.id.TextView_Title)
    private TextView mTvTitle;
    @ViewInject(R.id.WebView_H5)
    private CustomWebview mWebView;
    @ViewInject(R.id.LoadingView)
    private LoadingView mLoadingView;

    private String mUrl;
    private LineInvitePresenter mPresenter;
    // 1:微信分享, 2:好友分享
    private int mShareType = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUrl = getIntent().getStringExtra("h5_url");
        if (savedInstanceState != null) {
            // The "h5_url" extra is overridden by the saved bundle when the activity is recreated,
            // so the same page is loaded again.
            mUrl = savedInstanceState.getString("h5_url");
        }
        // initViews creates the presenter before initWebView exposes the bridge, so any invite
        // started by the page finds mPresenter already set.
        initViews();
        initWebView();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("h5_url", mUrl);
    }

    private void initViews() {
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mPresenter = new LineInvitePresenter(this);
    }

    private void initWebView() {
        // 获取登录用户信息
        UserInfo userInfo = DataManager.getInstance().getUserInfo();
        HashMap<String, String> map = new HashMap<String, String>();
        // The token is sent only with the first loadUrl below; the reload in
        // shouldOverrideUrlLoading and later link navigations do not carry it.
        map.put("token", userInfo.getToken());

        // 可在H5调取本地的方法
        mWebView.addJavascriptInterface(new JavaScriptInterface(), "Android");

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any SSL certificate error cancels that load instead of proceeding with it.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // External URLs go to the helper first; the remaining ones are split between this
                // WebView and new activities.
                if (UiHelper.toBrowserIfOutside(CommonH5Activity.this, url)) {
                    return true;
                }
                boolean ret = false;
                Logger.d(TAG, "OverrideUrl Url = " + url);
                // Only a URL equal to the start URL is loaded in place; any other link opens a new
                // activity and returns true, so this page stays where it is. The substring checks
                // run in order, so a URL containing both "home" and "poi" opens the personal page.
                if (mUrl.equals(url)) {
                    mWebView.loadUrl(url);
                    ret = false;
                } else {
                    ret = true;
                    if (url.contains("home")) {
                        UiHelper.toPersonalH5Activity(CommonH5Activity.this, url);
                    } else if (url.contains("poi")) {
                        UiHelper.toDestinationH5Activity(CommonH5Activity.this, url);
                    } else {
                        UiHelper.toCommonH5Activity(CommonH5Activity.this, url);
                    }
                }
                return ret;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                mLoadingView.hide();
                super.onPageFinished(view, url);
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                Logger.d(TAG, "title = " + title);
                // The toolbar title follows the title reported by each page loaded in this
                // WebView.
                mTvTitle.setText(title);
            }
        });
        mLoadingView.showLoading();
        Logger.d(TAG, "url = " + mUrl);
        mWebView.loadUrl(mUrl, map);
    }

    @Override
    public void onBackPressed() {
        // Back first steps through the WebView's history; for example, after a start-URL reload it
        // returns to the prior entry, and the activity closes only when no history is left.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mWebView.destroy();
    }

    /**
     * lineId is final so both dialog callbacks can send it; each option records the share type
     * before requesting, because onResponse reads it to pick the target.
     */
    private void showRecommendDialog(final String lineId) {
        RecommendDialog dialog = new RecommendDialog(this);
        dialog.setOnShareClick(new RecommendDialog.OnShareClick() {
            @Override
            public void onWxShare() {
                mShareType = 1;
                mPresenter.getInviteUrl(lineId);
            }

            @Override
            public void onFriendShare() {
                mShareType = 2;
                mPresenter.getInviteUrl(lineId);
            }
        });
        dialog.show();
    }

    @Override
    public void onResponse(LineInviteInfo lineInfo) {
        // Type 1 shares the invite link, title, description and image to WeChat chat rather than
        // moments, since the last argument is false; type 2 opens the friend share screen with the
        // full invite info.
        if (mShareType == 1) {
            WeixinShareUtils.shareToWeixin(CommonH5Activity.this, lineInfo.getUrl(),
                    lineInfo.getTitle(), lineInfo.getDesc(), lineInfo.getImage(), false);
        } else if (mShareType == 2) {
            UiHelper.toFriendShareActivity(CommonH5Activity.this, lineInfo);
        }
    }

    @Override
    public void onResponse() {

    }

    /**
     * Presenter messages, whether text or string resources, are shown to the user as toasts.
     */
    @Override
    public void showPop(String text) {
        ToastUtil.showToast(this, text);
    }

    @Override
    public void showPop(int resId) {
        ToastUtil.showToast(this, resId);
    }

    /**
     * Every method here runs on a WebView thread, so each UI change is posted with runOnUiThread.
     */
    private final class JavaScriptInterface {
        @JavascriptInterface
        public void inviteClick(String lineInfo) {
            Logger.d(TAG, "lineIdStr = " + lineInfo);
            LineInviteInfo lineInviteInfo = null;
            try {
                // Malformed JSON or a null parse result leaves lineInviteInfo null, and the click
                // is dropped after the stack trace is printed.
                lineInviteInfo = JSON.parseObject(lineInfo, LineInviteInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (lineInviteInfo != null) {
                final String lineId = lineInviteInfo.getLineId();
                Logger.d(TAG, "lineId = " + lineId);
                // The dialog must be built on the UI thread, because this bridge method is called
                // from a WebView thread.
                CommonH5Activity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showRecommendDialog(lineId);
                    }
                });
            }
        }

        /**
         * hideHeader and showHeader only toggle toolbar visibility; the page decides when to call
         * them, and they can be called repeatedly without side effects.
         */
        @JavascriptInterface
        public void hideHeader() {
            Logger.d(TAG, "hideHeader");
            CommonH5Activity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mToolbar.setVisibility(View.GONE);
                }
            });
        }

        @JavascriptInterface
        public void showHeader() {
            Logger.d(TAG, "showHeader");
            CommonH5Activity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mToolbar.setVisibility(View.VISIBLE);
                }
            });
        }
    }
}
