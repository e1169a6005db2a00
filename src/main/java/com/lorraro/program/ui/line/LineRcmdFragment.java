/*
 * Hosts a web page listing recommendations for one line and links page actions back to native
 * screens. The line id arrives as an argument and is appended to the page URL; the user's token is
 * sent as a request header. The WebViewClient sends every link the page follows to a native
 * activity, and the page title fills the toolbar. Script calls through the "Android" bridge can
 * show or hide the toolbar or open a share dialog. Choosing a share target records mShareType and
 * asks the presenter for an invite, and onResponse then shares it according to that recorded type.
 */
package com.lorraro.program.ui.line;

import android.net.http.SslError;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.lorraro.program.data.event.LineDetailChangeTabEvent;
import com.lorraro.program.global.DataManager;
import com.lorraro.program.ui.UiHelper;
import com.lorraro.program.ui.base.BaseFragment;
import com.lorraro.program.ui.common.RecommendDialog;
import com.lorraro.program.ui.line.presenter.LineInvitePresenter;
import com.lorraro.program.ui.line.view.LineInviteView;
import com.lorraro.program.utils.Logger;
import com.lorraro.program.utils.ToastUtil;
import com.lorraro.program.widget.CustomWebview;
import com.lorraro.program.widget.LoadingView;
import com.lorraro.program.wxapi.WeixinShareUtils;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 路线推荐页面
 */
@ContentView(R.layout.fragment_line_rcmd)
public class LineRcmdFragment extends BaseFragment implements LineInviteView {
    private static final String TAG = "LineRcmdFragment";

    private String mLineId;

    @ViewInject(R.id.TextView_Title)
    private TextView mTvTitle;

    @ViewInject(R.id.Toolbar)
    private Toolbar mToolbar;
    @ViewInject(R.id.WebView_H5)
    private CustomWebview mWebView;

    @ViewInject(R.id.LoadingView)
    private LoadingView mLoadingView;

    private LineInvitePresenter mPresenter;
    /**
     * Set just before each invite request, so onResponse knows which share path to take for the
     * reply.
     */
    private int mShareType = 1; // 1分享微信 2分享朋友

    public static LineRcmdFragment newInstance(String lineId) {
        LineRcmdFragment fragment = new LineRcmdFragment();

        Bundle bundle = new Bundle();
        bundle.putString("line_id", lineId);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mLineId = getArguments().getString("line_id");
        // A saved line id replaces the argument value on re-creation.
        if (savedInstanceState != null) {
            mLineId = savedInstanceState.getString("line_id");
        }

        initViews();
        initWebView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("line_id", mLineId);
    }

    private void initViews() {
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back navigation posts an event instead of finishing, which leaves the host free
                // to switch tabs.
                EventBus.getDefault().post(new LineDetailChangeTabEvent());
            }
        });

        mPresenter = new LineInvitePresenter(this);
    }

    private void initWebView() {
        final UserInfo userInfo = DataManager.getInstance().getUserInfo();
        // Extra HTTP headers for the first page load, which carry the user's token.
        HashMap<String, String> map = new HashMap<>();
        map.put("token", userInfo.getToken());

        // Exposes JavaScriptInterface to page scripts under the name "Android".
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
                // Any certificate error cancels the load, so the page does not render.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Outside URLs go to the browser, and all others open in a new native H5 activity.
                // The method always returns true, so this WebView never navigates away from the
                // list page.
                if (UiHelper.toBrowserIfOutside(getActivity(), url)) {
                    return true;
                }
                Logger.d(TAG, "OverrideUrl Url = " + url);
                // The "home" substring is tested first, so a URL holding both "home" and "poi"
                // opens the personal page.
                if (url.contains("home")) {
                    UiHelper.toPersonalH5Activity(getActivity(), url);
                } else if (url.contains("poi")) {
                    UiHelper.toDestinationH5Activity(getActivity(), url);
                } else {
                    UiHelper.toCommonH5Activity(getActivity(), url);
                }

                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Ends the loading indicator shown before loadUrl.
                mLoadingView.hide();
                super.onPageFinished(view, url);
            }

        });

        mWebView.setWebChromeClient(new WebChromeClient()  {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);

                Logger.d(TAG, "title = " + title);
                // The toolbar title follows the web page title.
                mTvTitle.setText(title);
            }
        });

        mLoadingView.showLoading();

        Logger.d(TAG, "url = https://m.travelapp.example/tls/open/web/line/rcmd/list?lineId=" + mLineId);
        mWebView.loadUrl("https://m.travelapp.example/tls/open/web/line/rcmd/list?lineId=" + mLineId, map);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the WebView when the fragment is destroyed.
        mWebView.destroy();
    }

    /**
     * Both share buttons request the same invite and differ only in the mShareType they set first.
     */
    private void showRecommendDialog(final String lineId) {
        RecommendDialog dialog = new RecommendDialog(getActivity());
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
    public void onResponse(LineInviteInfo inviteInfo) {
        // Type 1 shares straight to WeChat, and type 2 opens the in-app friend share screen with
        // the invite info.
        if (mShareType == 1) {
            WeixinShareUtils.shareToWeixin(getActivity(), inviteInfo.getUrl(), inviteInfo.getTitle(),
                    inviteInfo.getDesc(), inviteInfo.getImage(), false);
        } else if (mShareType == 2) {
            UiHelper.toFriendShareActivity(getActivity(), inviteInfo);
        }
    }

    @Override
    public void onResponse() {

    }

    @Override
    public void showPop(String s) {
        ToastUtil.showToast(getActivity(), s);
    }

    @Override
    public void showPop(int textResId) {
        ToastUtil.showToast(getActivity(), textResId);
    }

    private final class JavaScriptInterface {

        @JavascriptInterface
        public void inviteClick(String lineIdStr) {
            Logger.d(TAG, "lineIdStr = " + lineIdStr);
            LineInviteInfo lineInviteInfo = null;
            try {
                lineInviteInfo = JSON.parseObject(lineIdStr, LineInviteInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (lineInviteInfo != null) {
                final String lineId = lineInviteInfo.getLineId();
                Logger.d(TAG, "lineId = " + lineId);

                getActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        showRecommendDialog(lineId);
                    }
                });
            }
        }

        @JavascriptInterface
        public void hideHeader() {
            Logger.d(TAG, "hideHeader");
            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    mToolbar.setVisibility(View.GONE);
                }
            });
        }

        @JavascriptInterface
        public void showHeader() {
            Logger.d(TAG, "showHeader");
            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    mToolbar.setVisibility(View.VISIBLE);
                }
            });
        }

    }
}
