/*
 * Hosts the followed-trips list. The layout comes from the xUtils ContentView annotation, the
 * toolbar's navigation button closes the activity, and onCreate adds one LineListFragment into
 * R.id.FrameLayout_Container.
 */
package com.lorraro.program.ui.personal;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.lorraro.program.R;
import com.lorraro.program.ui.base.BaseActivity;
import com.lorraro.program.ui.line.LineListFragment;

import org.xutils.view.annotation.ContentView;

/**
 * 关注的行程：承载 LineListFragment
 */
@ContentView(R.layout.activity_my_attention)
public class MyAttentionActivity extends BaseActivity {

    /**
     * Tag under which the list fragment is added and later looked up, so a recreated activity
     * finds the restored fragment instead of adding a second one.
     */
    private static final String TAG_LINE_LIST = "line_list";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 重建时 FragmentManager 已恢复了列表
        if (getSupportFragmentManager().findFragmentByTag(TAG_LINE_LIST) == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.FrameLayout_Container, LineListFragment.newInstance(), TAG_LINE_LIST)
                    .commit();
        }
    }
}
