/*
 * WebView with the shared settings that tells a listener, on each scroll change, whether the top
 * is past a 150dp band.
 */
package com.lorraro.program.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 可监听滚动位置的 WebView：滚过顶部区域回调 isScrollingUp，回到顶部区域回调 isScrollingDown
 */
public class ScrollingWebView extends WebView {

    // 顶部区域高度（dp）
    private static final int TOP_AREA_DP = 150;

    private ScrollingListener mScrollingListener;
    private int mTopArea;

    public ScrollingWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        CustomWebview.initSettings(this);
        // Converts the band to pixels; at density 3.0 it is 450px.
        mTopArea = (int) (TOP_AREA_DP * context.getResources().getDisplayMetrics().density);
    }

    public void setScrollingListener(ScrollingListener listener) {
        mScrollingListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mScrollingListener == null) {
            return;
        }
        // Runs on every scroll change, not only when the band is crossed, so listeners get
        // repeated calls. A top of exactly mTopArea counts as down.
        if (t > mTopArea) {
            mScrollingListener.isScrollingUp();
        } else {
            mScrollingListener.isScrollingDown();
        }
    }
}
