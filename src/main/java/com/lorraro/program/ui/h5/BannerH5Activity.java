/*
 * Shows a web page in a WebView, sending the logged-in user's token as a request header on the
 * first load, and lets the page offer content to share. The page calls canShare through the
 * JavaScript bridge named "Android" with a JSON string, which is parsed into mShareInfo; until
 * that happens, the share button does nothing. Once share info is set, the share dialog sends the
 * start URL with the page's title, description and image to WeChat chat or moments, Weibo, QQ or
 * QQ Zone. QQ results come back through onActivityResult to a listener that only logs them.
 */
package com.lorraro.program.ui.h5;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.fastjson.JSON;
import com.lorraro.program.R;
import com.lorraro.program.data.db.UserInfo;
import com.lorraro.program.data.entity.common.ShareInfo;
import com.lorraro.program.global.DataManager;
import com.lorraro.program.ui.UiHelper;
import com.lorraro.program.ui.base.BaseActivity;
import com.lorraro.program.ui.common.ShareDialog;
import com.lorraro.program.utils.Logger;
import com.lorraro.program.wbapi.WbShareUtils;
import com.lorraro.program.widget.CustomWebview;
import com.lorraro.program.widget.LoadingView;
import com.lorraro.program.wxapi.WeixinShareUtils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.HashMap;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_banner_h5)
public class BannerH5Activity extends BaseActivity {

    private static final String TAG = BannerH5Activity.class.getSimpleName();

    @ViewInject(R.id.Toolbar)
    private Toolbar mToolbar;
    @ViewInject(R.id.WebView_H5)
    private CustomWebview mWebView;
    @ViewInject(R.id.LoadingView)
    private LoadingView mLoadingView;

    private String mUrl;
    private Tencent mTencent;
    private BaseUiListener mShareQQListener;

    private ShareInfo mShareInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The URL arrives as the "h5_url" intent extra; a saved state bundle, when present,
        // overrides it so the same page reloads after the activity is recreated.
        mUrl = getIntent().getStringExtra("h5_url");
        if (savedInstanceState != null) {
            mUrl = savedInstanceState.getString("h5_url");
        }
        // The Tencent instance and its listener must exist before any share starts, since the QQ
        // share methods and onActivityResult both use them.
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
        mShareQQListener = new BaseUiListener();
        // Runs after mUrl is resolved, because initViews loads mUrl straight away.
        initViews();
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

        // 获取登录用户信息
        UserInfo userInfo = DataManager.getInstance().getUserInfo();
        HashMap<String, String> map = new HashMap<String, String>();
        // The token travels only in the extra-header map passed to this first loadUrl call; pages
        // reached by following links are requested without it.
        map.put("token", userInfo.getToken());

        // 可在H5调取本地的方法
        mWebView.addJavascriptInterface(new JavaScriptInterface(), "Android");

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // When the helper returns true, the WebView skips the URL; false lets this WebView
                // load it itself.
                return UiHelper.toBrowserIfOutside(BannerH5Activity.this, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Hides the indicator shown before loadUrl; this runs for every page that
                // finishes, including later navigations.
                mLoadingView.hide();
                super.onPageFinished(view, url);
            }
        });
        mLoadingView.showLoading();
        Logger.d(TAG, "url = " + mUrl);
        mWebView.loadUrl(mUrl, map);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is destroyed together with the activity so it does not outlive the screen.
        mWebView.destroy();
    }

    /**
     * Share taps are ignored until the page has supplied share info through canShare, so the share
     * methods below can read mShareInfo without a null check.
     */
    @Event(value = {R.id.ImageButton_Share})
    private void click(View v) {
        switch (v.getId()) {
            case R.id.ImageButton_Share:
                if (mShareInfo != null) {
                    showShareDialog();
                }
                break;
        }
    }

    /**
     * Each dialog option maps to one share target; WeChat chat and moments both use doShareWx and
     * differ only in its flag.
     */
    private void showShareDialog() {
        ShareDialog dialog = new ShareDialog(this);
        dialog.setOnShareClick(new ShareDialog.OnShareClick() {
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
        dialog.show();
    }

    private void doShareWx(boolean shareToFriendCircle) {
        // The shared link is the URL this activity was opened with, not any page the user has
        // navigated to since, because mUrl is never updated after onCreate.
        String url = mUrl;
        String title = mShareInfo.getTitle();
        String desc = mShareInfo.getDesc();
        String imgUrl = mShareInfo.getImg();
        WeixinShareUtils.shareToWeixin(BannerH5Activity.this, url, title, desc, imgUrl, shareToFriendCircle);
    }

    private void doShareWb() {
        String url = mUrl;
        String title = mShareInfo.getTitle();
        // Weibo's text is built from the title, a space, the URL and a fixed account mention; a
        // title of "Trip" gives "Trip", then the URL, then the mention.
        String desc = mShareInfo.getTitle() + " " + mUrl + " @示例账号";
        String imgUrl = mShareInfo.getImg();
        WbShareUtils.shareToWB(BannerH5Activity.this, title, desc, url, imgUrl);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards results from the QQ share screens to the SDK, which then calls mShareQQListener
        // with the outcome.
        if (null != mShareQQListener)
            Tencent.onActivityResultData(requestCode, resultCode, data, mShareQQListener);
    }

    private void doShareQQ() {
        final Bundle params = new Bundle();
        // The keys and the req_type value are passed as-is to shareToQQ; the image is given as a
        // single network URL string.
        params.putInt("req_type", 1);
        params.putString("title", mShareInfo.getTitle());// 标题
        params.putString("summary", mShareInfo.getDesc());// 摘要
        params.putString("targetUrl", mUrl);// 内容地址
        params.putString("imageUrl", mShareInfo.getImg());// 网络图片地址
        mTencent.shareToQQ(this, params, mShareQQListener);
    }

    private void doShareQQZone() {
        final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", mShareInfo.getTitle());// 标题
        params.putString("summary", mShareInfo.getDesc());// 摘要
        params.putString("targetUrl", mUrl);// 内容地址
        // QQ Zone takes its image under "imageUrl" as a list, so the single image is wrapped in a
        // one-element list.
        ArrayList<String> imageUrlList = new ArrayList<>();
        imageUrlList.add(mShareInfo.getImg());
        params.putStringArrayList("imageUrl", imageUrlList);
        mTencent.shareToQzone(this, params, mShareQQListener);
    }

    /**
     * Receives QQ and QQ Zone share outcomes; each callback only logs, so the user gets no
     * feedback from here.
     */
    private class BaseUiListener implements IUiListener {

        @Override
        public void onComplete(Object o) {
            Logger.d(TAG, "onComplete");
        }

        @Override
        public void onError(UiError uiError) {
            Logger.d(TAG, "onError--code:" + uiError.errorCode + ", msg:" + uiError.errorMessage + ", detail:" + uiError.errorDetail);
        }

        @Override
        public void onCancel() {
            Logger.d(TAG, "onCancel");
        }
    }

    private final class JavaScriptInterface {
        @JavascriptInterface
        public void canShare(String js) {
            try {
                // If the JSON fails to parse, the stack trace is printed and mShareInfo keeps its
                // previous value; a successful parse replaces it with the newest share info.
                mShareInfo = JSON.parseObject(js, ShareInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Logger.d(TAG, "ShareInfo = " + mShareInfo);
        }
    }
}
