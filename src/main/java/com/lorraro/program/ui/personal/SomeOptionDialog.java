/*
 * Bottom-anchored dialog with up to three option buttons and a cancel button, each of which
 * dismisses it. The constructor fixes how many options show and positions the window. The setters
 * only store the labels and the listener; onCreate applies them to the views when the dialog is
 * first shown, so they must be set before then. A click reaches OnOpListener after the clicked
 * view is compared with the stored buttons.
 */
package com.lorraro.program.ui.personal;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.lorraro.program.R;
import com.lorraro.program.global.Constants;

/**
 * 界面底部对话框
 */
public class SomeOptionDialog extends Dialog implements View.OnClickListener {
    private LinearLayout mDialogRoot;
    private Button mBtnOp1;//选项1
    private LinearLayout mLlOp2;
    private Button mBtnOp2;//选项2
    private LinearLayout mLlOp3;
    private Button mBtnOp3;//选项3,只会有3个选项
    private Button mBtnCancel;

    private OnOpListener mOnOpListener;//点击监听
    private String mOp1Label;
    private String mOp2Label;
    private String mOp3Label;

    /**
     * onCreate acts only on 2 and 3; any other value leaves only the first option made visible by
     * this code.
     */
    private int mOpType;//2:两个按钮时,3:三个按钮时

    public SomeOptionDialog(Context context, int opType) {
        super(context, R.style.CustomDialog);
        this.mOpType = opType;
        //调整DecorView
        Window window = getWindow();
        // Applied to the window in the constructor, so the dialog sits on the bottom edge and uses
        // the given enter and exit animation style.
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.CommDialogEnterExit);
    }

    /**
     * 一个按钮
     */
    public void setOp1Labels(String op1Label) {
        this.mOp1Label = op1Label;
    }

    /**
     * 两个按钮
     */
    public void setOp2Labels(String op1Label, String op2Label) {
        this.mOp1Label = op1Label;
        this.mOp2Label = op2Label;
    }

    /**
     * 三个按钮
     */
    public void setOp3Labels(String op1Label, String op2Label, String op3Label) {
        this.mOp1Label = op1Label;
        this.mOp2Label = op2Label;
        this.mOp3Label = op3Label;
    }

    public void setOnOpListener(OnOpListener onOpListener) {
        this.mOnOpListener = onOpListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_some_option);

        mDialogRoot = (LinearLayout) findViewById(R.id.Dialog_Root);
        mBtnOp1 = (Button) findViewById(R.id.Btn_Op1);
        mLlOp2 = (LinearLayout) findViewById(R.id.LinearLayout_Op2);
        mBtnOp2 = (Button) findViewById(R.id.Btn_Op2);
        mLlOp3 = (LinearLayout) findViewById(R.id.LinearLayout_Op3);
        mBtnOp3 = (Button) findViewById(R.id.Btn_Op3);
        mBtnCancel = (Button) findViewById(R.id.Btn_Cancel);

        ViewGroup.LayoutParams layoutParams = mDialogRoot.getLayoutParams();
        // Stretches the root to Constants.SCREEN_WIDTH so the sheet spans the full screen width.
        layoutParams.width = Constants.SCREEN_WIDTH;
        mDialogRoot.setLayoutParams(layoutParams);

        mBtnOp1.setOnClickListener(this);
        mBtnOp2.setOnClickListener(this);
        mBtnOp3.setOnClickListener(this);
        mBtnCancel.setOnClickListener(this);


        // The labels are read only here, so setter calls made after the first show do not change
        // the buttons.
        mBtnOp1.setText(mOp1Label);
        if (2 == mOpType) {//操作按钮为2
            mLlOp2.setVisibility(View.VISIBLE);
            mBtnOp2.setText(mOp2Label);
        }

        if (3 == mOpType) {
            mLlOp2.setVisibility(View.VISIBLE);
            mBtnOp2.setText(mOp2Label);

            mLlOp3.setVisibility(View.VISIBLE);
            mBtnOp3.setText(mOp3Label);
        }
    }

    @Override
    public void onClick(View view) {
        // The dialog is dismissed before the listener runs, so a callback can open another dialog
        // or screen; cancel only dismisses.
        dismiss();

        if (view == mBtnOp1) {
            if (null != mOnOpListener) {
                mOnOpListener.op1Click();
            }
        } else if (view == mBtnOp2) {
            if (null != mOnOpListener) {
                mOnOpListener.op2Click();
            }
        } else if (view == mBtnOp3) {
            if (null != mOnOpListener) {
                mOnOpListener.op3Click();
            }
        } else if (view == mBtnCancel) {
        }
    }

    /**
     * Callbacks for the three option buttons; with a null listener, clicks only dismiss.
     */
    public interface OnOpListener {
        public void op1Click();

        public void op2Click();

        public void op3Click();
    }
}
