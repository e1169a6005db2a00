/*
 * Shows a web page in a CustomWebview, reading the address from an intent extra and keeping it
 * across recreation. A loading view is shown before loading, hidden when a page finishes, and each
 * page's title goes into the toolbar. Subclasses change which extra holds the address through
 * getUrlKey and how the page is loaded through loadUrl; onCreate calls both. Back presses walk
 * back through the web history before the screen is left.
 */
package com.lorraro.program.ui.h5;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.lorraro.program.R;
import com.lorraro.program.ui.base.BaseActivity;
import com.lorraro.program.utils.Logger;
import com.lorraro.program.widget.CustomWebview;
import com.lorraro.program.widget.LoadingView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 普通网页（用户协议、官网），地址在 extra "url"
 */
@ContentView(R.layout.activity_base_h5)
public class BaseH5Activity extends BaseActivity {

    private static final String TAG = "BaseH5Activity";

    @ViewInject(R.id.Toolbar)
    private Toolbar mToolbar;
    @ViewInject(R.id.TextView_Title)
    private TextView mTvTitle;
    @ViewInject(R.id.WebView_H5)
    private CustomWebview mWebView;
    @ViewInject(R.id.LoadingView)
    private LoadingView mLoadingView;

    private String mUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation, the saved address under the same key replaces the intent's value.
        mUrl = getIntent().getStringExtra(getUrlKey());
        if (savedInstanceState != null) {
            mUrl = savedInstanceState.getString(getUrlKey());
        }
        initViews();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same key onCreate reads back, so a subclass's key works for both.
        outState.putString(getUrlKey(), mUrl);
    }

    /** The extra that holds the page's address. */
    protected String getUrlKey() {
        return "url";
    }

    protected void loadUrl(CustomWebview webView, String url) {
        webView.loadUrl(url);
    }

    private void initViews() {
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Fires for every finished page, including later navigations, while showLoading
                // runs only once, before the first load.
                mLoadingView.hide();
                super.onPageFinished(view, url);
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                mTvTitle.setText(title);
            }
        });

        mLoadingView.showLoading();
        Logger.d(TAG, "url = " + mUrl);
        // mUrl may be null if the extra was never set; it is passed on as it is.
        loadUrl(mWebView, mUrl);
    }

    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mWebView.destroy();
    }
}
