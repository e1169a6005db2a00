/*
 * Overlay built in code with two centered children, a progress bar with a label and an error text,
 * giving three states: loading, error, or the whole view gone. The show methods make the view
 * visible and leave exactly one child showing. hide only hides the container, so the next show
 * call sets the children again.
 */
package com.lorraro.program.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载中 / 加载失败提示
 */
public class LoadingView extends FrameLayout {

    /**
     * Holds the progress bar and the label, shown in the loading state.
     */
    private LinearLayout mLoadingLayout;
    private TextView mTvLabel;
    private TextView mTvError;

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        mLoadingLayout = new LinearLayout(context);
        mLoadingLayout.setOrientation(LinearLayout.VERTICAL);
        mLoadingLayout.setGravity(Gravity.CENTER_HORIZONTAL);

        ProgressBar progressBar = new ProgressBar(context);
        mLoadingLayout.addView(progressBar, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        mTvLabel = new TextView(context);
        mTvLabel.setText("加载中");
        mTvLabel.setTextColor(Color.parseColor("#666666"));
        mTvLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mLoadingLayout.addView(mTvLabel, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        addView(mLoadingLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));

        mTvError = new TextView(context);
        mTvError.setText("加载失败，点击重试");
        mTvError.setTextColor(Color.parseColor("#666666"));
        mTvError.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // The error text starts gone, so a freshly created view shows the loading state.
        mTvError.setVisibility(GONE);
        addView(mTvError, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));
    }

    public void showLoading() {
        setVisibility(VISIBLE);
        mLoadingLayout.setVisibility(VISIBLE);
        mTvError.setVisibility(GONE);
    }

    /**
     * Children keep their current visibility, which is fine because both show methods set them
     * again.
     */
    public void hide() {
        setVisibility(GONE);
    }

    public void showErrorView() {
        setVisibility(VISIBLE);
        mLoadingLayout.setVisibility(GONE);
        mTvError.setVisibility(VISIBLE);
    }

    /**
     * 点击失败提示时回调
     */
    public void setErrorClickListener(View.OnClickListener listener) {
        // Only the error text takes the click, so the listener fires only in the error state, when
        // that text is visible.
        mTvError.setOnClickListener(listener);
    }

    public void setLoadingLabel(String label) {
        mTvLabel.setText(label);
    }
}
