/*
 * Callback pair that the field watchers use to report filled or emptied input.
 */
package com.lorraro.program.ui.account;

public interface OnTextVerifyListener {

    /**
     * 有文本输入
     */
    void hasText();

    /**
     * 空内容
     */
    void emptyField();
}
