/*
 * Shows a full-width notice after a verification code is sent to an email address. It closes when
 * its root layout is tapped.
 */
package com.lorraro.program.ui.account;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lorraro.program.R;
import com.lorraro.program.global.Constants;

/**
 * 通过邮箱发送验证码后的提示对话框
 */
public class SendEmailDialog extends Dialog implements View.OnClickListener {

    private LinearLayout mDialogRoot;

    public SendEmailDialog(Context context) {
        // The CustomDialog style and centred gravity are applied to the window before any content
        // is set.
        super(context, R.style.CustomDialog);
        getWindow().setGravity(Gravity.CENTER);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_send_email);

        mDialogRoot = (LinearLayout) findViewById(R.id.Dialog_Root);
        ViewGroup.LayoutParams params = mDialogRoot.getLayoutParams();
        // Stretches the root to Constants.SCREEN_WIDTH. Only the width is changed; the height
        // stays as laid out.
        params.width = Constants.SCREEN_WIDTH;
        mDialogRoot.setLayoutParams(params);

        mDialogRoot.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The root is the only view given this listener, so a tap on it dismisses.
        dismiss();
    }
}
