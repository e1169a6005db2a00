/*
 * Runs a 60-second countdown on a verification-code button label, ticking once per second.
 */
package com.lorraro.program.utils;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

/**
 * 更新获取验证码按钮倒计时
 */	
public class MsgCountDownTimer extends CountDownTimer {

    private static final int MAX = 60 * 1000;
    private TextView mTextView;

    /**
     * The view must be a TextView, or the cast fails.
     */
    public MsgCountDownTimer(View tv) {
        super(MAX, 1000);
        mTextView = (TextView) tv;
    }

    @Override
    public void onFinish() {
        mTextView.setText("获取验证码");
        mTextView.setClickable(true);
        mTextView.setTextColor(Color.WHITE);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Whole seconds left, rounded down; for example, 59999 ms shows 59.
        int second = (int) (millisUntilFinished / 1000);
        mTextView.setText(second + "秒后重发");
        mTextView.setTextColor(0xFFA0A0A0);
    }

    /**
     * Disables clicks while counting; onFinish enables them again.
     */
    public void startCountDown() {
        start();
        mTextView.setClickable(false);
    }

    /**
     * Stops the timer and restores the idle label, color and clickability at once.
     */
    public void reset() {
        cancel();

        onFinish();

        mTextView.setClickable(true);
    }
}
