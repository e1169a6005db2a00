/*
 * Shows a footprint web page in a scrolling WebView and lets the user share it. The URL comes from
 * the intent extra "h5_url" and is loaded with the user's token as a header. The page's JavaScript
 * passes share metadata as JSON to canShare, which stores it in mShareInfo. The share button then
 * opens a dialog that routes to WeChat, Weibo, QQ or QZone helpers, and each helper does nothing
 * until that metadata exists. Links tapped in the page are either handed to other H5 activities or
 * loaded in place, and the toolbar switches between a transparent and a white style as the page
 * scrolls.
 */
package com.lorraro.program.ui.h5;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lorraro.program.R;
import com.lorraro.program.data.db.UserInfo;
import com.lorraro.program.data.entity.common.ShareInfo;
import com.lorraro.program.global.DataManager;
import com.lorraro.program.ui.UiHelper;
import com.lorraro.program.ui.base.BaseActivity;
import com.lorraro.program.ui.common.ShareDialog;
import com.lorraro.program.utils.LineUtil;
import com.lorraro.program.utils.Logger;
import com.lorraro.program.wbapi.WbShareUtils;
import com.lorraro.program.widget.LoadingView;
import com.lorraro.program.widget.ScrollingListener;
import com.lorraro.program.widget.ScrollingWebView;
import com.lorraro.program.wxapi.WeixinShareUtils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.HashMap;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * @Description:足迹h5页面
 */
@ContentView(R.layout.activity_footprint_h5)
public class FootprintH5Activity extends BaseActivity {
    private static final String TAG = "FootprintH5Activity";
    @ViewInject(R.id.Toolbar)
    private Toolbar mToolbar;
    @ViewInject(R.id.WebView_H5)
    private ScrollingWebView mWebView;
    @ViewInject(R.id.ImageButton_Share)
    private ImageButton mImgbShare;
    @ViewInject(R.id.TextView_Title)
    private TextView mTvTitle;
    @ViewInject(R.id.LoadingView)
    private LoadingView mLoadingView;

    /**
     * The share target for every channel is always this initial URL; pages loaded later inside the
     * WebView do not update it.
     */
    private String mUrl;// h5页面的url

    private Tencent mTencent;// 用于QQ分享的Tencent对象
    private BaseUiListener mShareQQListener;// QQ分享监听器

    private ShareInfo mShareInfo;// 该路线分享相关

    /**
     * True while the toolbar is in its white, titled style, so the scroll callbacks restyle it
     * only when the state actually changes.
     */
    private boolean isShowing = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUrl = getIntent().getStringExtra("h5_url");
        // A restored instance takes the URL saved by onSaveInstanceState over the intent extra.
        if (savedInstanceState != null) {
            mUrl = savedInstanceState.getString("h5_url");
        }
        // Created once per activity with the application context, and used only by doShareQQ and
        // doShareQQZone.
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
        // Must exist before onActivityResult runs, because that method forwards SDK results only
        // when the listener is non-null.
        mShareQQListener = new FootprintH5Activity.BaseUiListener();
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
        // The owner id is everything after the first '=' in the URL, so "…/footprint?uid=42"
        // yields "42", which is then parsed as an int.
        int index = mUrl.indexOf("=");
        String ownerId = mUrl.substring(index + 1);
        // The share button is shown only when LineUtil.checkAuth accepts this numeric owner id;
        // otherwise it takes no space in the layout.
        if (LineUtil.checkAuth(Integer.parseInt(ownerId))) {
            mImgbShare.setVisibility(View.VISIBLE);
        } else {
            mImgbShare.setVisibility(View.GONE);
        }
        Logger.d(TAG, "ownerId = " + ownerId);
    }

    private void initWebView() {
        UserInfo userInfo = DataManager.getInstance().getUserInfo();
        // These headers are sent only with the first load at the end of this method; pages loaded
        // later through loadUrl(url) go out without the token.
        HashMap<String, String> httpHeaders = new HashMap<>();
        httpHeaders.put("token", userInfo.getToken());

        // Exposes the inner interface to page scripts as the global "Android", so the page can
        // call Android.canShare(json).
        mWebView.addJavascriptInterface(new FootprintH5Activity.JavaScriptInterface(), "Android");
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Hides the spinner started just before the first load once any page finishes.
                mLoadingView.hide();

                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // When the helper reports the URL as outside, it has already handed the URL off,
                // and returning true stops the WebView from loading it.
                if (UiHelper.toBrowserIfOutside(FootprintH5Activity.this, url)) {
                    return true;
                }
                Logger.d(TAG, "url = " + url);
                boolean flag = true;
                //对钩子的处理逻辑
                if (url.contains("home")) {
                    UiHelper.toPersonalH5Activity(FootprintH5Activity.this, url);
                } else if (url.contains("poi")) {
                    UiHelper.toDestinationH5Activity(FootprintH5Activity.this, url);
                } else if (url.contains("map")) {
                    UiHelper.toCommonH5Activity(FootprintH5Activity.this, url);
                } else {
                    // Any other URL replaces the current page in this WebView, with the title
                    // hidden.
                    mTvTitle.setVisibility(View.GONE);
                    mWebView.loadUrl(url);
                    flag = false;
                }
                return flag;
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The page title fills the toolbar text, which is visible only while the toolbar
                // is in its white style.
                mTvTitle.setText(title);
            }
        });
        mWebView.setScrollingListener(new ScrollingListener() {
            @Override
            public void isScrollingDown() {
                // Scrolling down switches to the transparent style with white icons and no title,
                // so the toolbar lies over the page.
                if (isShowing) {
                    mToolbar.setBackgroundColor(getResources().getColor(R.color.transparent));
                    mToolbar.setNavigationIcon(R.drawable.ic_top_back_white);
                    mImgbShare.setImageResource(R.drawable.ic_share_white);
                    mTvTitle.setVisibility(View.GONE);
                    isShowing = false;
                }
            }

            @Override
            public void isScrollingUp() {
                // Scrolling up restores the opaque white toolbar with dark icons and the page
                // title.
                if (!isShowing) {
                    mToolbar.setBackgroundColor(getResources().getColor(R.color.white));
                    mToolbar.setNavigationIcon(R.drawable.ic_top_back);
                    mImgbShare.setImageResource(R.drawable.ic_share_black);
                    mTvTitle.setVisibility(View.VISIBLE);
                    isShowing = true;
                }
            }
        });
        mLoadingView.showLoading();
        Logger.d(TAG, "url = " + mUrl);
        mWebView.loadUrl(mUrl, httpHeaders);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the WebView's resources after the base class has finished its own teardown.
        mWebView.destroy();
    }

    /**
     * xUtils binds this method to the share button's clicks.
     */
    @Event({R.id.ImageButton_Share})
    private void click(View v) {
        switch (v.getId()) {
            case R.id.ImageButton_Share:
                showShareDialog();
                break;
        }
    }

    private void showShareDialog() {
        // A new dialog is built for each tap. Its five callbacks map to WeChat chat, WeChat
        // Moments, Weibo, QQ and QZone.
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

    /**
     * web JS 调安卓交互接口
     */
    public final class JavaScriptInterface {
        /**
         * Called by page JavaScript, not on the main thread, with share data as JSON, which
         * fastjson maps into ShareInfo. If parsing throws, the error is printed and any earlier
         * mShareInfo is kept.
         */
        @JavascriptInterface
        public void canShare(String shareInfoString) {
            try {
                mShareInfo = JSON.parseObject(shareInfoString, ShareInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Logger.d(TAG, "ShareInfo = " + mShareInfo);
        }
    }

    /**
     * 微信相关
     */
    private void doShareWx(boolean isFriendsCircle) {
        // All share actions are silent no-ops until the page has called canShare.
        if (mShareInfo != null) {
            if (!isFriendsCircle) {
                WeixinShareUtils.shareToWeixin(this, mUrl, mShareInfo.getTitle(), mShareInfo.getDesc(),
                        mShareInfo.getImg(), isFriendsCircle);
            } else {
                // 朋友圈分享相关处理
                UserInfo userInfo = DataManager.getInstance().getUserInfo();
                // For Moments, the title becomes the nickname plus the description with its first
                // character dropped: nickname "Ann" and desc "#walked 5 cities" give "Annwalked 5
                // cities". The full description is still passed as the description.
                WeixinShareUtils.shareToWeixin(this, mUrl, userInfo.getNickname() + mShareInfo.getDesc().substring(1), mShareInfo.getDesc(),
                        mShareInfo.getImg(), isFriendsCircle);
            }
        }
    }

    /**
     * 微博相关
     */
    private void doShareWb() {
        if (mShareInfo != null) {
            UserInfo userInfo = DataManager.getInstance().getUserInfo();
            // The Weibo summary is built as nickname + description minus its first character + " "
            // + page URL + " @SampleTrips"; the title and image come straight from the share info.
            String targetUrl = mUrl;
            String title = mShareInfo.getTitle();
            String summary = userInfo.getNickname() + mShareInfo.getDesc().substring(1) + " " + mUrl + " @SampleTrips";
            String imgUrl = mShareInfo.getImg();
            WbShareUtils.shareToWB(this, title, summary, targetUrl, imgUrl);
        }
    }

    /**
     * QQ相关
     */
    private class BaseUiListener implements IUiListener {
        /**
         * The QQ share callbacks only log the outcome and never change any activity state.
         */
        @Override
        public void onComplete(Object o) {
            Logger.d(TAG, "onComplete");
        }

        @Override
        public void onError(UiError uiError) {
            Logger.d(TAG, "onError--code:" + uiError.errorCode + ", msg:"
                    + uiError.errorMessage + ", detail:" + uiError.errorDetail);
        }

        @Override
        public void onCancel() {
            Logger.d(TAG, "onCancel");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mShareQQListener != null) {
            // Hands the activity result to the Tencent SDK so that the QQ and QZone share outcome
            // reaches mShareQQListener.
            Tencent.onActivityResultData(requestCode, resultCode, data, mShareQQListener);
        }
    }

    private void doShareQQ() {
        if (mShareInfo == null) {
            return;
        }
        final Bundle params = new Bundle();
        // The QQ and QZone requests use the same request type and the same title, summary and
        // target URL.
        params.putInt("req_type", 1);
        params.putString("title", mShareInfo.getTitle());
        params.putString("summary", mShareInfo.getDesc());
        params.putString("targetUrl", mUrl);
        params.putString("imageUrl", mShareInfo.getImg());
        mTencent.shareToQQ(this, params, mShareQQListener);
    }

    private void doShareQQZone() {
        if (mShareInfo == null) {
            return;
        }
        final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", mShareInfo.getTitle());
        params.putString("summary", mShareInfo.getDesc());
        params.putString("targetUrl", mUrl);
        // QZone takes a list of image URLs, so the single share image is wrapped in a one-element
        // list, whereas QQ takes a plain string.
        ArrayList<String> imageUrls = new ArrayList<>();
        imageUrls.add(mShareInfo.getImg());
        params.putStringArrayList("imageUrl", imageUrls);
        mTencent.shareToQzone(this, params, mShareQQListener);
    }
}
