/*
 * Lets the user edit a trip's remark. The LineDetailInfo from the intent supplies the current
 * remark, which is shown HTML-unescaped in an edit field. The complete button sends the entered
 * text with the trip id to LinePresenter.updateLineRemark. The no-argument onResponse callback
 * then posts LineOpEvent and closes the screen.
 */
package com.lorraro.program.ui.line;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.lorraro.program.R;
import com.lorraro.program.data.entity.line.LineDetailInfo;
import com.lorraro.program.data.event.LineOpEvent;
import com.lorraro.program.ui.base.BaseActivity;
import com.lorraro.program.ui.line.presenter.LinePresenter;
import com.lorraro.program.ui.line.view.LineView;
import com.lorraro.program.utils.Logger;
import com.lorraro.program.utils.ToastUtil;

import org.apache.commons.lang3.StringEscapeUtils;
import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_line_detail_remark)
public class LineDetailRemarkActivity extends BaseActivity implements LineView{

    /**
     * Key for the LineDetailInfo in both the intent extras and the saved-state bundle.
     */
    public static final String EXTRA_KEY_LINE_DETAIL = "line_detail";

    private static final String TAG = "LineDetailRemarkActivity";

    @ViewInject(R.id.EditText_Content)
    private EditText mEtContent;

    private LineDetailInfo mLineDetailInfo;
    private LinePresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLineDetailInfo = getIntent().getParcelableExtra(EXTRA_KEY_LINE_DETAIL);
        // The intent extra takes priority; the saved copy is used only when the intent carries
        // none.
        if(savedInstanceState != null && mLineDetailInfo == null) {
            mLineDetailInfo = savedInstanceState.getParcelable(EXTRA_KEY_LINE_DETAIL);
        }
        initViews();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(EXTRA_KEY_LINE_DETAIL, mLineDetailInfo);
    }

    private void initViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The remark is HTML-escaped and is unescaped for editing, e.g. "&amp;" shows as "&".
        // mLineDetailInfo must be non-null by this point.
        String unescaped = StringEscapeUtils.unescapeHtml4(mLineDetailInfo.getRemark());
        Logger.d(TAG, unescaped);
        mEtContent.setText(unescaped);

        // The presenter gets this activity as its LineView, so results return through onResponse
        // and showPop.
        mPresenter = new LinePresenter(this);
    }

    @Event(R.id.TextView_Complete)
    private void click(View v) {
        switch (v.getId()) {
            case R.id.TextView_Complete:
                // The text is sent as typed, with no re-escaping in this method; an empty field
                // shows a toast and sends nothing.
                String content = mEtContent.getText().toString();
                if(TextUtils.isEmpty(content)) {
                    showPop("行程事项不能为空");
                } else {
                    mPresenter.updateLineRemark(mLineDetailInfo.getLineId(), content);
                }
                break;
        }
    }

    @Override
    public void onResponse(LineDetailInfo data) {

    }

    @Override
    public void onResponse() {
        // LineOpEvent tells subscribers the trip changed before the screen closes.
        EventBus.getDefault().post(new LineOpEvent());
        finish();
    }

    @Override
    public void showPop(String text) {
        ToastUtil.showToast(this, text);
    }

    @Override
    public void showPop(int id) {
        ToastUtil.showToast(this, id);
    }
}
