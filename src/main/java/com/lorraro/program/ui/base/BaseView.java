package com.lorraro.program.ui.base;

/**
 * P层对V层的回调
 */
public interface BaseView {

    /**
     * 请求成功
     */
    void onResponse();

    /**
     * 弹出错误信息给用户
     */
    void showPop(String message);

    /**
     * 弹出错误信息给用户
     */
    void showPop(int resourceId);
}
