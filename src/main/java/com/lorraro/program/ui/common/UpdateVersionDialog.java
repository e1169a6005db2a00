/*
 * Shows a centered version-update prompt built from a VersionInfo and reports the user's choice to
 * an OnUpdateVersionClick listener. The constructor reads the must-update flag to set whether the
 * dialog can be cancelled, onCreate fills in the text and relabels Cancel for a mandatory update,
 * and onClick turns button taps into onCancel or onOk. The VersionInfo is kept for the dialog's
 * whole lifetime because onCreate and onClick both read it again.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorraro.program.R;
import com.lorraro.program.data.entity.common.VersionInfo;
import com.lorraro.program.global.Constants;
import com.lorraro.program.utils.Logger;

/**
 * Centered update prompt. Ok and Cancel close it, each closing the dialog before its callback
 * runs; the back key closes only one that is not a mandatory update.
 */
public class UpdateVersionDialog extends Dialog implements View.OnClickListener {
    private static final String TAG = "UpdateVersionDialog";
    private RelativeLayout mDialogRoot;
    private TextView mTvVersion;
    private Button mBtnCancel, mBtnOk;

    private OnUpdateVersionClick mOnUpdateVersionClick;
    private VersionInfo mUpdateInfo;

    public void setOnUpdateVersionClick(OnUpdateVersionClick onUpdateVersionClick) {
        this.mOnUpdateVersionClick = onUpdateVersionClick;
    }

    /**
     * updateInfo must be non-null, because getIsMustUpdate is called here. A flag of 1 makes the
     * dialog non-cancelable; any other value, such as 0, leaves it cancelable.
     */
    public UpdateVersionDialog(Context context, VersionInfo updateInfo) {
        super(context, R.style.CustomDialog);
        this.mUpdateInfo = updateInfo;
        setCancelable(1 != updateInfo.getIsMustUpdate());
        Window window = this.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.CommDialogEnterExit);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_update_version);

        mDialogRoot = (RelativeLayout) findViewById(R.id.Dialog_Root);
        mTvVersion = (TextView) findViewById(R.id.TextView_Version);
        mBtnCancel = (Button) findViewById(R.id.Button_Cancel);
        mBtnOk = (Button) findViewById(R.id.Button_Ok);

        // Sizes the root to the full Constants.SCREEN_WIDTH by SCREEN_HEIGHT, so it covers the
        // window area around the centered content.
        ViewGroup.LayoutParams layoutParams = mDialogRoot.getLayoutParams();
        layoutParams.width = Constants.SCREEN_WIDTH;
        layoutParams.height = Constants.SCREEN_HEIGHT;
        mDialogRoot.setLayoutParams(layoutParams);

        // The version name fills the %s placeholder of the prompt text.
        mTvVersion.setText(String.format("示例应用已升级到%s版本，\n快来更新吧！", mUpdateInfo.getVersionName()));

        // Only a flag of exactly 1 swaps the Cancel label for an exit-app label; the button still
        // leads to onCancel.
        if (1 == mUpdateInfo.getIsMustUpdate()) {
            mBtnCancel.setText("退出应用");
        }

        mDialogRoot.setOnClickListener(this);
        mBtnCancel.setOnClickListener(this);
        mBtnOk.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Taps on the root are consumed here and only logged, so tapping around the content does
        // not close the dialog.
        if (view.getId() == R.id.Dialog_Root) {
            Logger.d(TAG, "Dialog_Root");
        } else if (view.getId() == R.id.Button_Cancel) {
            dismiss();

            if (mOnUpdateVersionClick != null) {
                // Passes the must-update flag on, so the receiver can tell an ordinary decline
                // from a refused mandatory update.
                mOnUpdateVersionClick.onCancel(mUpdateInfo.getIsMustUpdate());
            }
        } else if (view.getId() == R.id.Button_Ok) {
            dismiss();

            if (mOnUpdateVersionClick != null) {
                mOnUpdateVersionClick.onOk();
            }
        }
    }

    public interface OnUpdateVersionClick {
        void onCancel(int mustUpdate);

        void onOk();
    }
}
