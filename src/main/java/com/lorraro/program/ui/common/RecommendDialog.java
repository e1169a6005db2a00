/*
 * Shows a bottom-anchored share sheet with WeChat friends, Moments and cancel. Every tap on those
 * three views dismisses first. The WeChat and Moments taps are then forwarded to the optional
 * OnShareClick listener, while cancel only dismisses. Unlike the pay dialogs, it leaves back-key
 * handling to Dialog.
 */
package com.lorraro.program.ui.common;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorraro.program.R;
import com.lorraro.program.global.Constants;

/**
 * 推荐分享对话框
 */
public class RecommendDialog extends Dialog implements View.OnClickListener {

    private LinearLayout mDialogRoot;
    private TextView mTvWx;
    private TextView mTvFriend;
    private Button mBtnCancel;

    private OnShareClick mOnShareClick;

    public RecommendDialog(Context context) {
        super(context, R.style.CustomDialog);
        Window window = getWindow();
        // Bottom gravity places the sheet along the lower screen edge.
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.CommDialogEnterExit);
    }

    public void setOnShareClick(OnShareClick onShareClick) {
        mOnShareClick = onShareClick;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_recommend);

        mDialogRoot = (LinearLayout) findViewById(R.id.Dialog_Root);
        mTvWx = (TextView) findViewById(R.id.TextView_Wx);
        mTvFriend = (TextView) findViewById(R.id.TextView_Friend);
        mBtnCancel = (Button) findViewById(R.id.Button_Cancel);

        ViewGroup.LayoutParams params = mDialogRoot.getLayoutParams();
        // Root stretched to the screen width so the sheet spans the bottom edge.
        params.width = Constants.SCREEN_WIDTH;
        mDialogRoot.setLayoutParams(params);

        mTvWx.setOnClickListener(this);
        mTvFriend.setOnClickListener(this);
        mBtnCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dismisses for every button before dispatching, so the listener runs after the dialog
        // starts closing.
        dismiss();
        if (v.getId() == R.id.TextView_Wx) {
            // 微信好友
            if (mOnShareClick != null) {
                mOnShareClick.onWxShare();
            }
        } else if (v.getId() == R.id.TextView_Friend) {
            // 朋友圈
            if (mOnShareClick != null) {
                mOnShareClick.onFriendShare();
            }
        } else if (v.getId() == R.id.Button_Cancel) {

        }
    }

    /**
     * Callbacks for the two share targets; cancel has none.
     */
    public interface OnShareClick {
        void onWxShare();

        void onFriendShare();
    }
}
