/*
 * Shows a full-width download prompt after a picture is tapped and closes when its root layout is
 * tapped. This class registers only the root listener and takes no callback.
 */
package com.lorraro.program.ui.common;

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
 * 点击图片之后的下载对话框
 */
public class PhotoDownloadDialog extends Dialog implements View.OnClickListener {

    private LinearLayout mDialogRoot;

    public PhotoDownloadDialog(Context context) {
        super(context, R.style.CustomDialog);
        getWindow().setGravity(Gravity.CENTER);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_photo_download);

        mDialogRoot = (LinearLayout) findViewById(R.id.Dialog_Root);
        ViewGroup.LayoutParams params = mDialogRoot.getLayoutParams();
        // Only the width is forced to the screen width; the height stays as laid out.
        params.width = Constants.SCREEN_WIDTH;
        mDialogRoot.setLayoutParams(params);

        mDialogRoot.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The root is the only view with this listener, so any registered click dismisses.
        dismiss();
    }
}
