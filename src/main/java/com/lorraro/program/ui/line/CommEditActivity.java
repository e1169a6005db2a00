/*
 * Edits a single piece of text for a caller that starts it for a result. Title, hint and initial
 * content arrive as intent extras and are replaced by saved copies when the activity is recreated.
 * initViews shows the content when present and otherwise the hint. On the complete button,
 * non-empty text is returned under EXTRA_KEY_CONTENT with RESULT_OK; empty text produces a toast
 * and the screen stays open.
 */
package com.lorraro.program.ui.line;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorraro.program.R;
import com.lorraro.program.ui.base.BaseActivity;
import com.lorraro.program.utils.ToastUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 通用的编辑界面
 * <p/>
 * 当内容为空时展示hint，否则展示content
 */
@ContentView(R.layout.activity_comm_edit)
public class CommEditActivity extends BaseActivity {

    @ViewInject(R.id.TextView_Title)
    private TextView mTvTitle;
    @ViewInject(R.id.EditText_Content)
    private EditText mEtContent;

    public static final int EXTRA_REQ_CODE = 1;
    public static final String EXTRA_KEY_TITLE_TEXT = "title_text";
    public static final String EXTRA_KEY_HINT_TEXT = "hint_text";
    public static final String EXTRA_KEY_CONTENT = "content";

    private String mTitleText;
    private String mHintText;
    /**
     * Holds the starting text only; typing changes the EditText, not this field, so
     * onSaveInstanceState stores the initial value.
     */
    private String mContentText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        mTitleText = getIntent().getStringExtra(EXTRA_KEY_TITLE_TEXT);
        mContentText = getIntent().getStringExtra(EXTRA_KEY_CONTENT);
        mHintText = getIntent().getStringExtra(EXTRA_KEY_HINT_TEXT);

        // Saved values take precedence over the intent so a recreated screen keeps them; the same
        // keys are used for both, so the intent values read above are simply overwritten.
        if (savedInstanceState != null) {

            mTitleText = savedInstanceState.getString(EXTRA_KEY_TITLE_TEXT);
            mContentText = savedInstanceState.getString(EXTRA_KEY_CONTENT);
            mHintText = savedInstanceState.getString(EXTRA_KEY_HINT_TEXT);
        }

        initViews();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString(EXTRA_KEY_TITLE_TEXT, mTitleText);
        outState.putString(EXTRA_KEY_HINT_TEXT, mHintText);
        outState.putString(EXTRA_KEY_CONTENT, mContentText);
    }

    private void initViews() {

        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Leaving this way never calls setResult, so the caller receives the default
                // RESULT_CANCELED with no data.
                finish();
            }
        });

        mTvTitle.setText(mTitleText);

        // Null or empty content falls back to the hint.
        if (TextUtils.isEmpty(mContentText)) {

            mEtContent.setHint(mHintText);

        } else {

            mEtContent.setText(mContentText);
            // Places the cursor after the last character, e.g. "abc" puts it at 3, so typing
            // appends.
            mEtContent.setSelection(mContentText.length());
        }
    }

    @Event(value = {R.id.TextView_Complete})
    private void click(View v) {

        switch (v.getId()) {

            case R.id.TextView_Complete:

                String content = mEtContent.getText().toString();

                // Only a zero-length string is rejected; whitespace such as " " passes and is
                // returned as is.
                if (TextUtils.isEmpty(content)) {

                    ToastUtil.showToast(this, "内容不能为空");

                } else {

                    Intent intent = new Intent();
                    intent.putExtra(EXTRA_KEY_CONTENT, content);
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
        }
    }
}
