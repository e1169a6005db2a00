/*
 * Shows a remark read-only. The text comes from the intent extra or, after recreation, from saved
 * state, and the toolbar's navigation button closes the screen.
 */
package com.lorraro.program.ui.lineupdate;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.lorraro.program.R;
import com.lorraro.program.ui.base.BaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 备注内容预览
 */
@ContentView(R.layout.activity_line_remark_preview)
public class LineRemarkPreviewActivity extends BaseActivity {
    
    private static final String TAG = "LineRemarkPreviewActivity";
    
    public static final String EXTRA_KEY_REMARK = "remark";
    
    @ViewInject(R.id.TextView_Content)
    private TextView mTvContent;

    private String mRemark;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRemark = getIntent().getStringExtra(EXTRA_KEY_REMARK);
        // The saved value replaces the intent value when the activity is recreated.
        if (savedInstanceState != null) {
            mRemark = savedInstanceState.getString(EXTRA_KEY_REMARK);
        }
        initViews();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(EXTRA_KEY_REMARK, mRemark);
    }

    private void initViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // A null remark leaves the text view empty.
        mTvContent.setText(mRemark);
    }
}
