/*
 * WebView whose constructor applies shared settings; ScrollingWebView in the same package calls
 * initSettings too.
 */
package com.lorraro.program.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * H5 页面用的 WebView，打开页面脚本需要的设置
 */
public class CustomWebview extends WebView {

    public CustomWebview(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSettings(this);
    }

    /**
     * 页面通过 "Android" 接口调用原生方法，需开启 JavaScript 和本地存储
     */
    @SuppressLint("SetJavaScriptEnabled")
    static void initSettings(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Wide viewport with overview mode scales the page so its full width fits the view on
        // first load.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
    }
}
