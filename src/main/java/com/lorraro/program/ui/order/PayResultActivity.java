/*
 * Shows the outcome of a payment and lets the user go on to that order's detail page. The status
 * code and order code arrive as intent extras. After recreation they are restored from saved
 * state, and onSaveInstanceState writes them back under the same keys. initViews then picks the
 * icon and label from the status. The Complete button opens the order-detail web page through
 * UiHelper.toProductH5Activity and closes this screen.
 */
package com.lorraro.program.ui.order;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorraro.program.R;
import com.lorraro.program.ui.UiHelper;
import com.lorraro.program.ui.base.BaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_pay_result)
public class PayResultActivity extends BaseActivity {

    public static final String EXTRA_KEY_PAY_STATUS = "pay_status";
    public static final String EXTRA_KEY_ORDER_CODE = "order_code";

    @ViewInject(R.id.ImageView_Pay_Status)
    private ImageView mImgPayStatus;

    @ViewInject(R.id.TextView_Pay_Status)
    private TextView mTvPayStatus;

    private int mPayStatus;
    private String mOrderCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing status extra defaults to 1, which initViews treats as success.
        mPayStatus = getIntent().getIntExtra(EXTRA_KEY_PAY_STATUS, 1);
        mOrderCode = getIntent().getStringExtra(EXTRA_KEY_ORDER_CODE);

        // On recreation, saved state takes over from the intent, with the same keys and the same
        // default of 1.
        if (savedInstanceState != null) {
            mPayStatus = savedInstanceState.getInt(EXTRA_KEY_PAY_STATUS, 1);
            mOrderCode = savedInstanceState.getString(EXTRA_KEY_ORDER_CODE);
        }

        initViews();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt(EXTRA_KEY_PAY_STATUS, mPayStatus);
        outState.putString(EXTRA_KEY_ORDER_CODE, mOrderCode);
    }

    private void initViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Only 1 (success) and 2 (failure) are handled; any other code leaves the icon and text as
        // the layout defines them.
        if (mPayStatus == 1) {
            mImgPayStatus.setImageResource(R.drawable.ic_pay_success);
            mTvPayStatus.setText("付款成功");
        } else if (mPayStatus == 2) {
            mImgPayStatus.setImageResource(R.drawable.ic_pay_failed);
            mTvPayStatus.setText("付款失败");
        }
    }

    @Event({R.id.Button_Complete})
    private void click(View v) {
        switch (v.getId()) {
            case R.id.Button_Complete:
                // Opens the detail page for this order code, then finishes so that back does not
                // return to the result screen.
                UiHelper.toProductH5Activity(this, "https://m.travelapp.example/tls/inner/web/order/detail?orderCode=" + mOrderCode);
                finish();

                break;
            default:
                break;
        }
    }

}
