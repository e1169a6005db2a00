/*
 * Bottom sheet that combines six share targets with the Setting, Exit, Delete and PDF actions and
 * a Cancel button, reporting each choice to an OnShareClick listener. The isOwner flag given to
 * the constructor is stored and then read in onCreate to decide which actions are visible, so it
 * is fixed when the dialog is first shown. onClick closes the sheet and then maps the clicked id
 * to exactly one listener method, or to none for Cancel.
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

public class ShareLineDialog extends Dialog implements View.OnClickListener {
    private LinearLayout mDialogRoot;
    private TextView mTvWx, mTvCircles, mTvWb, mTvQQ, mTvQQZone, mTvFriend, mTvSetting, mTvExit, mTvDelete, mTvPdf;
    private Button mBtnCancel;

    private OnShareClick mOnShareClick;

    public void setOnShareClick(OnShareClick onShareClick) {
        this.mOnShareClick = onShareClick;
    }

    /**
     * Assigned by the constructor and read only in onCreate, which decides the owner and non-owner
     * entries when the dialog is first shown.
     */
    private boolean mIsOwner = true;

    public ShareLineDialog(Context context, boolean isOwner) {
        super(context, R.style.CustomDialog);
        this.mIsOwner = isOwner;
        Window window = this.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.CommDialogEnterExit);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_share_line);

        mDialogRoot = (LinearLayout) findViewById(R.id.Dialog_Root);
        mTvWx = (TextView) findViewById(R.id.TextView_Wx);
        mTvCircles = (TextView) findViewById(R.id.TextView_Circles);
        mTvWb = (TextView) findViewById(R.id.TextView_WB);
        mTvQQ = (TextView) findViewById(R.id.TextView_QQ);
        mTvQQZone = (TextView) findViewById(R.id.TextView_QQ_Zone);
        mTvFriend = (TextView) findViewById(R.id.TextView_Friend);
        mTvSetting = (TextView) findViewById(R.id.TextView_Setting);
        mTvExit = (TextView) findViewById(R.id.TextView_Exit);
        mTvDelete = (TextView) findViewById(R.id.TextView_Delete);
        mTvPdf = (TextView) findViewById(R.id.TextView_PDF);
        mBtnCancel = (Button) findViewById(R.id.Button_Cancel);

        ViewGroup.LayoutParams layoutParams = mDialogRoot.getLayoutParams();
        layoutParams.width = Constants.SCREEN_WIDTH;
        mDialogRoot.setLayoutParams(layoutParams);

        // The owner and non-owner menus exclude each other: an owner sees Setting and Delete but
        // not Exit, and anyone else sees only Exit. For example, isOwner false sets Setting and
        // Delete to GONE, so they take no space and cannot be tapped. The share entries and PDF
        // keep whatever visibility the layout gives them.
        if (mIsOwner) {
            mTvSetting.setVisibility(View.VISIBLE);
            mTvDelete.setVisibility(View.VISIBLE);
            mTvExit.setVisibility(View.GONE);
        } else {
            mTvSetting.setVisibility(View.GONE);
            mTvDelete.setVisibility(View.GONE);
            mTvExit.setVisibility(View.VISIBLE);
        }

        // Hidden entries get listeners too; GONE views receive no touches, so only the visible set
        // can reach onClick.
        mTvWx.setOnClickListener(this);
        mTvCircles.setOnClickListener(this);
        mTvWb.setOnClickListener(this);
        mTvQQ.setOnClickListener(this);
        mTvQQZone.setOnClickListener(this);
        mTvFriend.setOnClickListener(this);
        mTvSetting.setOnClickListener(this);
        mTvExit.setOnClickListener(this);
        mTvDelete.setOnClickListener(this);
        mTvPdf.setOnClickListener(this);
        mBtnCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Closes the sheet before dispatch for every tap, including Cancel, whose branch is empty,
        // and taps made while no listener is set.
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
        } else if (view.getId() == R.id.TextView_Setting) {
            if (mOnShareClick != null) {
                mOnShareClick.onSetting();
            }
        } else if (view.getId() == R.id.TextView_Exit) {
            if (mOnShareClick != null) {
                mOnShareClick.onExit();
            }
        } else if (view.getId() == R.id.TextView_Delete) {
            if (mOnShareClick != null) {
                mOnShareClick.onDelete();
            }
        } else if (view.getId() == R.id.TextView_PDF) {
            if (mOnShareClick != null) {
                mOnShareClick.onPdf();
            }
        } else if (view.getId() == R.id.Button_Cancel) {

        }
    }

    /**
     * Six share methods plus four action methods; given the visibility set in onCreate, onSetting
     * and onDelete can fire only for an owner and onExit only for a non-owner.
     */
    public interface OnShareClick {
        void onWxShare();

        void onCirclesShare();

        void onWbShare();

        void onQQShare();

        void onQQZoneShare();

        void onFriendShare();

        void onSetting();

        void onExit();

        void onDelete();

        void onPdf();
    }
}
