package com.lorraro.program.widget;

/**
 * ScrollingWebView 滚动回调
 */
public interface ScrollingListener {

    /**
     * 回到页面顶部区域
     */
    void isScrollingDown();

    /**
     * 滚过页面顶部区域
     */
    void isScrollingUp();
}
