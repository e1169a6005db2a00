/*
 * Base for the app's activities, which injects each one through xUtils and keeps it registered in
 * ActivityManager while it exists.
 */
package com.lorraro.program.ui.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.lorraro.program.global.ActivityManager;

import org.xutils.x;

/**
 * Activity 基类：xUtils 注入布局、控件和事件，并登记到 ActivityManager。
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs right after super.onCreate, so a subclass's injected views are ready once its own
        // super.onCreate returns.
        x.view().inject(this);
        ActivityManager.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        ActivityManager.getInstance().removeActivity(this);
        super.onDestroy();
    }
}
