/*
 * Bottom share sheet with five targets and a Cancel button that reports the picked target to an
 * OnShareClick listener. onCreate inflates dialog_share, widens its root to the screen width and
 * routes every entry to onClick, which closes the sheet and then calls the matching listener
 * method. It has no Friend entry, and its Circles callback is named onCircles, so it needs its own
 * listener implementation rather than one written for ShareChatDialog.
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

public class ShareDialog extends Dialog implements View.OnClickListener {
    private LinearLayout mDialogRoot;
    private TextView mTvWx, mTvCircles, mTvWb, mTvQQ, mTvQQZone;
    private Button mBtnCancel;

    /**
     * May stay null; taps then close the sheet without reporting anything.
     */
    private OnShareClick mOnShareClick;

    public void setOnShareClick(OnShareClick onShareClick) {
        this.mOnShareClick = onShareClick;
    }

    public ShareDialog(Context context) {
        super(context, R.style.CustomDialog);
        Window window = this.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.CommDialogEnterExit);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_share);

        mDialogRoot = (LinearLayout) findViewById(R.id.Dialog_Root);
        mTvWx = (TextView) findViewById(R.id.TextView_Wx);
        mTvCircles = (TextView) findViewById(R.id.TextView_Circles);
        mTvWb = (TextView) findViewById(R.id.TextView_WB);
        mTvQQ = (TextView) findViewById(R.id.TextView_QQ);
        mTvQQZone = (TextView) findViewById(R.id.TextView_QQ_Zone);
        mBtnCancel = (Button) findViewById(R.id.Button_Cancel);

        // Forces the root to Constants.SCREEN_WIDTH so the bottom-anchored sheet spans the full
        // width whatever the layout declares.
        ViewGroup.LayoutParams layoutParams = mDialogRoot.getLayoutParams();
        layoutParams.width = Constants.SCREEN_WIDTH;
        mDialogRoot.setLayoutParams(layoutParams);

        mTvWx.setOnClickListener(this);
        mTvCircles.setOnClickListener(this);
        mTvWb.setOnClickListener(this);
        mTvQQ.setOnClickListener(this);
        mTvQQZone.setOnClickListener(this);
        mBtnCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Runs before dispatch, so Cancel and every target close the sheet, and the listener is
        // called only after the close has been requested.
        dismiss();
        if (view.getId() == R.id.TextView_Wx) {
            if (mOnShareClick != null) {
                mOnShareClick.onWxShare();
            }
        } else if (view.getId() == R.id.TextView_Circles) {
            if (mOnShareClick != null) {
                mOnShareClick.onCircles();
            }
        } else if (view.getId() == R.id.TextView_WB) {
            if (mOnShareClick != null) {
                mOnShareClick.onWbShare();
            }
        } else if (view.getId() == R.id.TextView_QQ) {
            if (mOnShareClick != null) {
                mOnShareClick.onQQShare();
            }
        } else if (view.getId() == R.id.TextView_QQ_Zone) {
            if (mOnShareClick != null) {
                mOnShareClick.onQQZoneShare();
            }
        } else if (view.getId() == R.id.Button_Cancel) {

        }
    }

    public interface OnShareClick {
        void onWxShare();

        void onCircles();

        void onWbShare();

        void onQQShare();

        void onQQZoneShare();
    }
}
