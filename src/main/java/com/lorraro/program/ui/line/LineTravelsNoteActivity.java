/*
 * Edits the note text of a travels entry. The TravelsNoteTrasInfo from the intent prefills the
 * editor, and the save button writes the new text into that same object and passes it to
 * TravelsPresenter. On success a LineTravelsUpdateEvent is posted before the screen closes. Only
 * the no-argument onResponse acts; the TravelsInfo response is ignored.
 */
package com.lorraro.program.ui.line;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.lorraro.program.R;
import com.lorraro.program.data.entity.line.TravelsInfo;
import com.lorraro.program.data.entity.line.TravelsNoteTrasInfo;
import com.lorraro.program.data.event.LineTravelsUpdateEvent;
import com.lorraro.program.ui.base.BaseActivity;
import com.lorraro.program.ui.line.presenter.TravelsPresenter;
import com.lorraro.program.ui.line.view.TravelsView;
import com.lorraro.program.utils.Logger;
import com.lorraro.program.utils.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_line_travels_note)
public class LineTravelsNoteActivity extends BaseActivity implements TravelsView {

    public static final String EXTRA_KEY_TRAVELS_NOTE = "travels_note";

    private static final String TAG = LineTravelsNoteActivity.class.getSimpleName();

    private TravelsPresenter mPresenter;

    @ViewInject(R.id.EditText_Content)
    private EditText mEtContent;

    private TravelsNoteTrasInfo mNoteTrasInfo;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mNoteTrasInfo = getIntent().getParcelableExtra(EXTRA_KEY_TRAVELS_NOTE);
        // The saved bundle is used only when the intent carried no note info.
        if (savedInstanceState != null && mNoteTrasInfo == null) {
            mNoteTrasInfo = savedInstanceState.getParcelable(EXTRA_KEY_TRAVELS_NOTE);
        }
        // Both the log line and initViews dereference mNoteTrasInfo, so it must be present here.
        Logger.d(TAG, "TravelsNoteTrasInfo = " + mNoteTrasInfo.toString());
        initViews();
    }

    @Override protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(EXTRA_KEY_TRAVELS_NOTE, mNoteTrasInfo);
    }

    private void initViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                finish();
            }
        });
        if (!TextUtils.isEmpty(mNoteTrasInfo.getNote())) {
            mEtContent.setText(mNoteTrasInfo.getNote());
            // Places the cursor after the existing note so typing continues it.
            mEtContent.setSelection(mNoteTrasInfo.getNote().length());
        }
        mPresenter = new TravelsPresenter(this);
    }

    @Event(value = R.id.TextView_Save, type = View.OnClickListener.class)
    private void click(View v) {
        switch (v.getId()) {
            case R.id.TextView_Save:
                String content = mEtContent.getText().toString();
                // Empty text is rejected locally and nothing is sent. Whitespace-only text passes,
                // because TextUtils.isEmpty checks only for null or zero length.
                if (TextUtils.isEmpty(content)) {
                    ToastUtil.showToast(this, "内容不能为空");
                } else {
                    // The note is written into mNoteTrasInfo before saving, so it is also what
                    // onSaveInstanceState stores even if the save fails.
                    mNoteTrasInfo.setNote(content);
                    mPresenter.saveTravelsNote(mNoteTrasInfo);
                }
                break;
            default:
                break;
        }
    }

    @Override public void onResponse(TravelsInfo info) {

    }

    @Override public void onResponse() {
        // Posted before finish so subscribers can refresh the travels data. This screen only posts
        // and never registers with the bus.
        EventBus.getDefault().post(new LineTravelsUpdateEvent());
        finish();
    }

    @Override public void showPop(String pop) {
        ToastUtil.showToast(this, pop);
    }

    @Override public void showPop(int id) {
        ToastUtil.showToast(this, id);
    }
}
