/*
 * Message settings screen that shows its layout and closes when the toolbar's navigation button is
 * pressed.
 */
package com.lorraro.program.ui.personal;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.lorraro.program.R;
import com.lorraro.program.ui.base.BaseActivity;

import org.xutils.view.annotation.ContentView;

/**
 * 消息设置
 */
@ContentView(R.layout.activity_msg_setting)
public class MsgSettingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Looked up by hand instead of through ViewInject; this works because BaseActivity has set
        // the content view by the time super.onCreate returns.
        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
