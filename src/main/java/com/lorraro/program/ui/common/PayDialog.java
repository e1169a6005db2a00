/*
 * Presents a full-screen payment dialog showing a title, a price and the chosen pay type, and
 * forwards the user's taps to an OnPayClickListener. Title, price and type come from the
 * constructor and are written into the views in onCreate. setPayType changes the type later, for
 * instance after PaySelectDialog reports a choice. Of the handled taps, only the close icon
 * dismisses it. The back key and root taps do nothing, and choosing a pay type or pressing pay
 * only notify the listener.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorraro.program.R;
import com.lorraro.program.global.Constants;

/**
 * 支付金额对话框
 */
public class PayDialog extends Dialog implements View.OnClickListener {

    private RelativeLayout mDialogRoot;
    private ImageView mImgClose;
    private TextView mTvTitle;
    private TextView mTvPrice;
    private RelativeLayout mRlPayType;
    private ImageView mImgPayType;
    private TextView mTvPayType;
    private Button mBtnPay;

    private String mTitle;
    private String mPrice;
    /**
     * 1 shows Alipay and 2 shows WeChat Pay. Any other value leaves the pay-type views as they
     * were.
     */
    private int mPayType;
    /**
     * May be null; every callback checks it first.
     */
    private OnPayClickListener mOnListener;

    public PayDialog(Context context, String title, String price, int payType) {
        super(context, R.style.CustomDialog);
        mTitle = title;
        mPrice = price;
        mPayType = payType;

        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.CommDialogEnterExit);
    }

    public void setOnPayClickListener(OnPayClickListener listener) {
        mOnListener = listener;
    }

    /**
     * 设置支付类型
     * @param payType 1为支付宝，2为微信支付
     */
    public void setPayType(int payType) {
        // Refreshes the views straight away, so call this after the dialog is shown and the views
        // from onCreate are bound.
        mPayType = payType;
        displayPayType();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_pay);

        mDialogRoot = (RelativeLayout) findViewById(R.id.Dialog_Root);
        mImgClose = (ImageView) findViewById(R.id.ImageView_Close);
        mTvTitle = (TextView) findViewById(R.id.TextView_Title);
        mTvPrice = (TextView) findViewById(R.id.TextView_Price);
        mRlPayType = (RelativeLayout) findViewById(R.id.RelativeLayout_Pay_Type);
        mImgPayType = (ImageView) findViewById(R.id.ImageView_Pay_Type);
        mTvPayType = (TextView) findViewById(R.id.TextView_Pay_Type);
        mBtnPay = (Button) findViewById(R.id.Button_OK);

        // The root covers the whole screen, so taps outside the card land on the root and are
        // ignored in onClick.
        ViewGroup.LayoutParams params = mDialogRoot.getLayoutParams();
        params.width = Constants.SCREEN_WIDTH;
        params.height = Constants.SCREEN_HEIGHT;
        mDialogRoot.setLayoutParams(params);

        mDialogRoot.setOnClickListener(this);
        mImgClose.setOnClickListener(this);
        mRlPayType.setOnClickListener(this);
        mBtnPay.setOnClickListener(this);

        mTvTitle.setText(mTitle);
        // Prefixes the yen sign; for example, a price of "12.50" displays as "￥ 12.50".
        mTvPrice.setText(String.format("￥ %s", mPrice));
        displayPayType();
    }

    private void displayPayType() {
        if (mPayType == 1) {
            // 支付宝
            mImgPayType.setImageResource(R.drawable.ic_pay_ali);
            mTvPayType.setText(R.string.alipay);
        } else if (mPayType == 2) {
            // 微信
            mImgPayType.setImageResource(R.drawable.ic_pay_wx);
            mTvPayType.setText(R.string.wxpay);
        }
    }

    @Override
    public void onClick(View v) {
        // Root taps are caught and ignored, so touching the backdrop does not close the dialog.
        if (v.getId() == R.id.Dialog_Root) {
            // 不响应点击事件
        } else if (v.getId() == R.id.ImageView_Close) {
            // Dismisses before notifying, so onCancel runs with the dialog already closing.
            dismiss();
            if (mOnListener != null) {
                mOnListener.onCancel();
            }
        } else if (v.getId() == R.id.RelativeLayout_Pay_Type) {
            if (mOnListener != null) {
                // Keeps the dialog open; the caller can show a chooser and then update it through
                // setPayType.
                mOnListener.onPaySelect();
            }
        } else if (v.getId() == R.id.Button_OK) {
            if (mOnListener != null) {
                // Does not dismiss; when to close it is left to the listener.
                mOnListener.onPay();
            }
        }
    }

    /**
     * The empty override stops the back key from dismissing, which leaves the close icon as the
     * only way out.
     */
    @Override
    public void onBackPressed() {
        // 点击返回键时不响应
    }

    public interface OnPayClickListener {

        /**
         * 选择支付方式
         */
        void onPaySelect();

        /**
         * 支付
         */
        void onPay();

        /**
         * 取消支付
         */
        void onCancel();
    }
}
