/*
 * Hosts the country text list in a fragment container and closes when the toolbar's navigation
 * button is pressed or when a CountrySelectEvent arrives. It registers on the default EventBus in
 * onCreate and unregisters in onDestroy, so events are delivered to it only between those two
 * calls, on the main thread.
 */
package com.lorraro.program.ui.destination;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.lorraro.program.R;
import com.lorraro.program.data.event.CountrySelectEvent;
import com.lorraro.program.ui.base.BaseActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 类描述：切换国家界面, 文字列表(ForeignTextListFragment), 选中后关闭
 */
@ContentView(R.layout.activity_destination_text)
public class DestinationTextActivity extends BaseActivity {

    @ViewInject(R.id.Toolbar)
    private Toolbar mToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);

        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // 重建时 fragment 已由系统恢复
        if (savedInstanceState == null) {
            // Runs only on a fresh start, which keeps a second list from being stacked over the
            // one restored from saved state.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.FrameLayout_Container, ForeignTextListFragment.newInstance())
                    .commit();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 选中国家后关闭(DestinationBelowActivity 接收同一事件刷新)
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventCountrySelect(CountrySelectEvent event) {
        // Any selection event closes this screen, whatever country the event carries.
        finish();
    }
}
