package com.lorraro.program.ui;

import com.lorraro.program.ui.base.BaseActivity;

/**
 * 测试页：空白页面
 */
public class MyTestActivity extends BaseActivity {
}
