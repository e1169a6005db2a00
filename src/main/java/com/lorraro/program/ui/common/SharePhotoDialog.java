/*
 * Smallest share sheet: a bottom-anchored dialog with the Wx, Circles and Wb targets and a Cancel
 * button. onCreate inflates dialog_share_photo, widens the root to the screen width and sends all
 * four clicks to onClick, which dismisses and then calls the matching OnShareClick method if a
 * listener is set. Its listener interface uses the same method names as ShareDialog's but is a
 * separate type, so a class must implement both interfaces to serve both dialogs.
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

public class SharePhotoDialog extends Dialog implements View.OnClickListener {
    private LinearLayout mDialogRoot;
    private TextView mTvWx, mTvCircles, mTvWb;
    private Button mBtnCancel;

    private OnShareClick mOnShareClick;

    public void setOnShareClick(OnShareClick onShareClick) {
        this.mOnShareClick = onShareClick;
    }

    public SharePhotoDialog(Context context) {
        super(context, R.style.CustomDialog);
        Window window = this.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.CommDialogEnterExit);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_share_photo);

        mDialogRoot = (LinearLayout) findViewById(R.id.Dialog_Root);
        mTvWx = (TextView) findViewById(R.id.TextView_Wx);
        mTvCircles = (TextView) findViewById(R.id.TextView_Circles);
        mTvWb = (TextView) findViewById(R.id.TextView_WB);
        mBtnCancel = (Button) findViewById(R.id.Button_Cancel);

        // Overrides the layout's width with Constants.SCREEN_WIDTH so the sheet spans the screen.
        ViewGroup.LayoutParams layoutParams = mDialogRoot.getLayoutParams();
        layoutParams.width = Constants.SCREEN_WIDTH;
        mDialogRoot.setLayoutParams(layoutParams);

        mTvWx.setOnClickListener(this);
        mTvCircles.setOnClickListener(this);
        mTvWb.setOnClickListener(this);
        mBtnCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Closing comes before dispatch, so a Cancel tap needs nothing beyond this call, and
        // without a listener the tap only closes the sheet.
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
        } else if (view.getId() == R.id.Button_Cancel) {

        }
    }

    public interface OnShareClick {
        void onWxShare();

        void onCircles();

        void onWbShare();
    }
}
