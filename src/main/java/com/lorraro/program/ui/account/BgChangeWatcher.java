/*
 * Reports after every edit whether a text field is now empty, by calling emptyField or hasText on
 * the listener passed to the constructor; the two other TextWatcher callbacks do nothing.
 */
package com.lorraro.program.ui.account;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 输入框内容变化时，告诉 listener 是否为空
 */
public class BgChangeWatcher implements TextWatcher {

    private OnTextVerifyListener mListener;

    public BgChangeWatcher(OnTextVerifyListener listener) {
        mListener = listener;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // A null Editable also counts as empty.
        if (s == null || s.length() == 0) {
            mListener.emptyField();
        } else {
            mListener.hasText();
        }
    }
}
