/*
 * Offers a full-screen choice between Alipay and WeChat Pay and reports the pick as 1 or 2 to an
 * OnPaySelectListener. Unlike PayDialog, each handled choice dismisses the dialog before calling
 * the listener. The back key and taps on the root do nothing. The codes match those that
 * PayDialog.setPayType displays, so a pick can be passed straight through.
 */
package com.lorraro.program.ui.common;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lorraro.program.R;
import com.lorraro.program.global.Constants;

/**
 * 支付方式选择对话框
 */
public class PaySelectDialog extends Dialog implements View.OnClickListener {

    private RelativeLayout mDialogRoot;
    private ImageView mImgClose;
    private RelativeLayout mRlPayAli;
    private RelativeLayout mRlPayWx;

    /**
     * Optional; when it is null, choices just dismiss the dialog.
     */
    private OnPaySelectListener mOnListener;

    public PaySelectDialog(Context context) {
        super(context, R.style.CustomDialog);

        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.CommDialogEnterExit);
    }

    public void setOnPaySelectListener(OnPaySelectListener listener) {
        mOnListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_pay_select);

        mDialogRoot = (RelativeLayout) findViewById(R.id.Dialog_Root);
        mImgClose = (ImageView) findViewById(R.id.ImageView_Close);
        mRlPayAli = (RelativeLayout) findViewById(R.id.RelativeLayout_Pay_Ali);
        mRlPayWx = (RelativeLayout) findViewById(R.id.RelativeLayout_Pay_Wx);

        ViewGroup.LayoutParams params = mDialogRoot.getLayoutParams();
        // Full-screen root, so backdrop taps reach the ignored root branch instead of closing the
        // dialog.
        params.width = Constants.SCREEN_WIDTH;
        params.height = Constants.SCREEN_HEIGHT;
        mDialogRoot.setLayoutParams(params);

        mDialogRoot.setOnClickListener(this);
        mImgClose.setOnClickListener(this);
        mRlPayAli.setOnClickListener(this);
        mRlPayWx.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.Dialog_Root) {
            // 不响应点击事件
        } else if (v.getId() == R.id.ImageView_Close) {
            dismiss();
            if (mOnListener != null) {
                mOnListener.onCancel();
            }
        } else if (v.getId() == R.id.RelativeLayout_Pay_Ali) {
            // 支付宝支付
            dismiss();
            if (mOnListener != null) {
                // Alipay is reported as 1.
                mOnListener.onPaySelect(1);
            }
        } else if (v.getId() == R.id.RelativeLayout_Pay_Wx) {
            // 微信支付
            dismiss();
            if (mOnListener != null) {
                // WeChat Pay is reported as 2.
                mOnListener.onPaySelect(2);
            }
        }
    }

    /**
     * Back key disabled; the user has to pick a method or tap close.
     */
    @Override
    public void onBackPressed() {
        // 点击返回键时不响应
    }

    public interface OnPaySelectListener {

        /**
         * 选择支付方式，1为支付宝，2为微信支付
         */
        void onPaySelect(int payType);

        /**
         * 取消支付
         */
        void onCancel();
    }
}
