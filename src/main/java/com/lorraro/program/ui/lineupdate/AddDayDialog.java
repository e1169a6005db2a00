/*
 * Collects a day count typed by the user and hands it to a caller-supplied callback. The dialog is
 * bottom-anchored with an entry animation, and its root is widened to Constants.SCREEN_WIDTH once
 * the layout is inflated. Register the callback with setOnAddClick before the user presses OK, or
 * the input is dropped.
 */
package com.lorraro.program.ui.lineupdate;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.lorraro.program.R;
import com.lorraro.program.global.Constants;
import com.lorraro.program.utils.ToastUtil;

public class AddDayDialog extends Dialog implements View.OnClickListener{

    private LinearLayout mDialogRoot;
    private EditText mEtDayCount;
    private Button mBtnOk;

    private Context mContext;
    private OnAddDayClick mOnAddDayClick;

    /**
     * Window gravity and animation are set here, before onCreate inflates the content, so the
     * dialog slides in at the bottom of the screen.
     */
    public AddDayDialog(Context context) {
        super(context, R.style.CustomDialog);
        mContext = context;
        Window win = this.getWindow();
        win.setGravity(Gravity.BOTTOM);
        win.setWindowAnimations(R.style.CommDialogEnterExit);
    }

    public void setOnAddClick(OnAddDayClick onAddDayClick){
        this.mOnAddDayClick = onAddDayClick;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_add_day);
        mDialogRoot = (LinearLayout) findViewById(R.id.Dialog_Root);
        mEtDayCount = (EditText) findViewById(R.id.EditText_Day_Count);
        mBtnOk = (Button) findViewById(R.id.Button_OK);

        // The root's own layout width is overridden so the sheet spans Constants.SCREEN_WIDTH
        // rather than the size the theme would give it.
        ViewGroup.LayoutParams params = mDialogRoot.getLayoutParams();
        params.width = Constants.SCREEN_WIDTH;
        mDialogRoot.setLayoutParams(params);

        mBtnOk.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.Button_OK){
            String dayCount = mEtDayCount.getText().toString();
            // Empty input shows a toast and goes no further. Any non-empty text, even non-numeric,
            // is passed on unchanged, and OK does not dismiss the dialog itself.
            if(TextUtils.isEmpty(dayCount)){
                ToastUtil.showToast(mContext,"请输入天数");
            }else{
                if(mOnAddDayClick!=null){
                    mOnAddDayClick.onOkClick(dayCount);
                }
            }
        }
    }

    public interface OnAddDayClick{
        void onOkClick(String dayCount);
    }
}
