/*
 * Bottom-anchored share sheet with six share targets and a Cancel button, reporting the chosen
 * target to one OnShareClick listener. The constructor positions and animates the window, onCreate
 * inflates the layout, widens its root and routes every entry's clicks to this dialog, and onClick
 * closes the sheet and then calls the listener method that matches the clicked view's id. The
 * listener can be set or replaced at any point before a tap; with none set, a tap only closes the
 * sheet.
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

public class ShareChatDialog extends Dialog implements View.OnClickListener {
    private LinearLayout mDialogRoot;
    private TextView mTvWx, mTvCircles, mTvWb, mTvQQ, mTvQQZone, mTvFriend;
    private Button mBtnCancel;

    /**
     * Optional receiver of the chosen target; when null, onClick still dismisses but reports
     * nothing.
     */
    private OnShareClick mOnShareClick;

    public void setOnShareClick(OnShareClick onShareClick) {
        this.mOnShareClick = onShareClick;
    }

    public ShareChatDialog(Context context) {
        super(context, R.style.CustomDialog);
        Window window = this.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.CommDialogEnterExit);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The view lookups below only work after this inflation, and they run on the first show,
        // so every view field stays null until then.
        setContentView(R.layout.dialog_share_chat);

        mDialogRoot = (LinearLayout) findViewById(R.id.Dialog_Root);
        mTvWx = (TextView) findViewById(R.id.TextView_Wx);
        mTvCircles = (TextView) findViewById(R.id.TextView_Circles);
        mTvWb = (TextView) findViewById(R.id.TextView_WB);
        mTvQQ = (TextView) findViewById(R.id.TextView_QQ);
        mTvQQZone = (TextView) findViewById(R.id.TextView_QQ_Zone);
        mTvFriend = (TextView) findViewById(R.id.TextView_Friend);
        mBtnCancel = (Button) findViewById(R.id.Button_Cancel);

        // Replaces the layout's own width with Constants.SCREEN_WIDTH so the sheet spans the
        // screen; this relies on the inflated root already having layout params.
        ViewGroup.LayoutParams layoutParams = mDialogRoot.getLayoutParams();
        layoutParams.width = Constants.SCREEN_WIDTH;
        mDialogRoot.setLayoutParams(layoutParams);

        mTvWx.setOnClickListener(this);
        mTvCircles.setOnClickListener(this);
        mTvWb.setOnClickListener(this);
        mTvQQ.setOnClickListener(this);
        mTvQQZone.setOnClickListener(this);
        mTvFriend.setOnClickListener(this);
        mBtnCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Dismissal comes before the id check, so every tap closes the sheet, including Cancel,
        // whose branch is empty, and taps made while no listener is set.
        dismiss();
        if (view.getId() == R.id.TextView_Wx) {
            if (mOnShareClick != null) {
                mOnShareClick.onWxShare();
            }
        } else if (view.getId() == R.id.TextView_Circles) {
            if (mOnShareClick != null) {
                mOnShareClick.onCirclesShare();
            }
        } else if (view.getId() == R.id.TextView_WB) {
            if (mOnShareClick != null) {
                mOnShareClick.onWbShare();
            }
        } else if (view.getId() == R.id.TextView_Friend) {
            if (mOnShareClick != null) {
                mOnShareClick.onFriendShare();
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

    /**
     * At most one method runs per tap, after dismissal has been requested; a Cancel tap runs none.
     */
    public interface OnShareClick {
        void onWxShare();

        void onCirclesShare();

        void onWbShare();

        void onQQShare();

        void onQQZoneShare();

        void onFriendShare();
    }
}
