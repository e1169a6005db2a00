/*
 * Bottom-anchored dialog that shows a title built from the given text and a date, and forwards
 * taps on the date and the OK button to an OnAddTraceClick listener. The host handles onDateClick
 * itself, for example by picking a date and passing it back through setDate. It then reads the
 * current value with getDate when onOkClick fires. The date view is only looked up in onCreate, so
 * setDate and getDate depend on the dialog having been shown once.
 */
package com.lorraro.program.ui.trace;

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

public class AddTraceDialog extends Dialog implements View.OnClickListener {

    private LinearLayout mDialogRoot;
    private TextView mTvTitle;
    private TextView mTvDate;
    private Button mBtnOk;

    private String mTitle;
    private String mDate;

    private OnAddTraceClick mOnAddTraceClick;

    /**
     * Title and date are stored for onCreate to display. Window gravity and enter/exit animations
     * are set here, before the dialog is first shown.
     */
    public AddTraceDialog(Context context, String title, String date) {
        super(context, R.style.CustomDialog);
        mTitle = title;
        mDate = date;

        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.CommDialogEnterExit);
    }

    public void setOnAddClick(OnAddTraceClick listener) {
        mOnAddTraceClick = listener;
    }

    /**
     * Writes to the view found in onCreate; before the first show() mTvDate is still null.
     */
    public void setDate(String date) {
        mTvDate.setText(date);
    }

    public String getDate() {
        return mTvDate.getText().toString();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_add_trace);

        mDialogRoot = (LinearLayout) findViewById(R.id.Dialog_Root);
        mTvTitle = (TextView) findViewById(R.id.TextView_Title);
        mTvDate = (TextView) findViewById(R.id.TextView_Date);
        mBtnOk = (Button) findViewById(R.id.Button_OK);

        // Widens the root layout to Constants.SCREEN_WIDTH, so the bottom dialog spans that width
        // instead of its wrapped size.
        ViewGroup.LayoutParams params = mDialogRoot.getLayoutParams();
        params.width = Constants.SCREEN_WIDTH;
        mDialogRoot.setLayoutParams(params);

        mTvTitle.setText(String.format("什么时候去过%s", mTitle));
        mTvDate.setText(mDate);

        mTvTitle.setOnClickListener(this);
        mTvDate.setOnClickListener(this);
        mBtnOk.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The title is registered as a click target but matches neither branch, so tapping it does
        // nothing; date and OK taps are also dropped while no listener is set.
        if (v.getId() == R.id.TextView_Date) {
            if (mOnAddTraceClick != null) {
                mOnAddTraceClick.onDateClick();
            }
        } else if (v.getId() == R.id.Button_OK) {
            if (mOnAddTraceClick != null) {
                mOnAddTraceClick.onOkClick();
            }
        }
    }

    public interface OnAddTraceClick {

        void onDateClick();

        void onOkClick();

    }

}
