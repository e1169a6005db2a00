/*
 * Adds the code-sent callback, which carries the target account, to the shared BaseView callbacks.
 */
package com.lorraro.program.ui.account.view;

import com.lorraro.program.ui.base.BaseView;

public interface LoginView extends BaseView {

    /**
     * 验证码发送成功，通知获取成功，并携带目标账号
     */
    void onCodeSend(String account);
}
