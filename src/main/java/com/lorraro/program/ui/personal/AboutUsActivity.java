package com.lorraro.program.ui.personal;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.lorraro.program.R;
import com.lorraro.program.ui.UiHelper;
import com.lorraro.program.ui.base.BaseActivity;
import com.lorraro.program.utils.CommUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_about_us)
public class AboutUsActivity extends BaseActivity {

    @ViewInject(R.id.TextView_Version)
    private TextView mTvVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    private void initViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Shown as "版本" followed by the package version name. For example, version name 1.2.0
        // gives "版本1.2.0".
        String version = CommUtil.getPackageVersionName(this);
        mTvVersion.setText(String.format("版本%s", version));
    }

    /**
     * xUtils binds both rows to this private method by id. The switch must handle every id named
     * in the annotation, or that tap does nothing.
     */
    @Event({R.id.RelativeLayout_Policy, R.id.RelativeLayout_Introduce})
    private void click(View view) {
        switch (view.getId()) {
            case R.id.RelativeLayout_Policy:
                UiHelper.toBaseH5Activity(this, "https://m.travel.example/tls/open/web/user/license");
                break;

            case R.id.RelativeLayout_Introduce:
                UiHelper.toBaseH5Activity(this, "http://www.travel.example");
                break;
        }
    }

}
