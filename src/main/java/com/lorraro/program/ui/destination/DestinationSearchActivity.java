/*
 * Searches destinations by keyword and handles a tapped result according to the type passed in the
 * intent: type 1 posts it as a city to add and closes, and type 2 opens a dialog to record a visit
 * on a chosen date. The presenter answers with a wrapper whose type string decides which
 * explanatory text is shown above the list or in its place. Picked dates come back through
 * DateEvent into the open dialog. A submitted record ends with a TraceUpdateEvent and the screen
 * closing.
 */
package com.lorraro.program.ui.destination;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.lorraro.program.R;
import com.lorraro.program.data.entity.destination.DestinationInfo;
import com.lorraro.program.data.entity.destination.DestinationListWrapper;
import com.lorraro.program.data.event.CitySelectEvent;
import com.lorraro.program.data.event.DateEvent;
import com.lorraro.program.data.event.TraceUpdateEvent;
import com.lorraro.program.ui.base.BaseActivity;
import com.lorraro.program.ui.destination.adapter.DestSearchAdapter;
import com.lorraro.program.ui.destination.presenter.DestSearchPresenter;
import com.lorraro.program.ui.destination.view.DestSearchView;
import com.lorraro.program.ui.line.DatePickerFragment;
import com.lorraro.program.ui.trace.AddTraceDialog;
import com.lorraro.program.utils.CommUtil;
import com.lorraro.program.utils.DateUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_destination_search)
public class DestinationSearchActivity extends BaseActivity implements DestSearchView {

    private static final String TAG = "DestinationSearchActivity";

    /**
     * Intent and saved-state key for the mode; it defaults to 0, and with that value a tap on a
     * result does nothing.
     */
    public static final String EXTRA_KEY_TYPE = "type";

    @ViewInject(R.id.EditText_Search_Content)
    private EditText mEtSearch;

    @ViewInject(R.id.RecyclerView)
    private RecyclerView mRecyclerView;
    private DestSearchAdapter mAdapter;

    @ViewInject(R.id.TextView_Desc)
    private TextView mTvDesc;

    @ViewInject(R.id.TextView_Empty)
    private TextView mTvEmpty;

    private DestSearchPresenter mPresenter;

    private int mType;

    /**
     * Text of the last search action, kept for the result labels so they name what was searched
     * rather than what the box holds now.
     */
    private String mContent = "";

    /**
     * Set only in type 2 mode when a result is tapped; the DateEvent handler checks it for null
     * before using it.
     */
    private AddTraceDialog mAddTraceDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Stays registered for the life of the activity so the date picker's DateEvent can reach
        // the dialog.
        EventBus.getDefault().register(this);

        mType = getIntent().getIntExtra(EXTRA_KEY_TYPE, 0);

        // A saved bundle overrides the mode from the intent when the activity is recreated.
        if (savedInstanceState != null){
            mType = savedInstanceState.getInt(EXTRA_KEY_TYPE, 0);
        }

        initViews();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt(EXTRA_KEY_TYPE, mType);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventDateSelect(DateEvent event){
        String date = event.getDate();

        if (mAddTraceDialog != null){
            mAddTraceDialog.setDate(date);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    private void initViews(){
        mPresenter = new DestSearchPresenter(this);

        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a query. An empty box sends nothing,
                // though mContent is still overwritten. Returning false leaves the editor's
                // default action handling in place.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    mContent = mEtSearch.getText().toString();

                    if (!TextUtils.isEmpty(mContent)){
                        mPresenter.searchExtend(mContent);
                    }
                }
                return false;
            }
        });

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new DestSearchAdapter(this);

        mRecyclerView.setAdapter(mAdapter);

        mAdapter.setOnSearchClickListener(new DestSearchAdapter.OnSearchClickListener() {
            @Override
            public void onClick(DestinationInfo destinationInfo) {

                // Type 1 passes the pick to the CitySelectEvent subscribers as op 1, which the
                // destination list screen adds to its bar, and then closes.
                if (mType == 1){
                    EventBus.getDefault().post(new CitySelectEvent(destinationInfo, 1));
                    finish();
                }else if (mType == 2){

                    // The dialog starts with today's date formatted as yyyy-MM-dd, and the picker
                    // also opens on today; a picked date comes back through onEventDateSelect.
                    mAddTraceDialog = new AddTraceDialog(DestinationSearchActivity.this, destinationInfo.getName(), DateUtil.format(System.currentTimeMillis(), "yyyy-MM-dd"));
                    mAddTraceDialog.setOnAddClick(new AddTraceDialog.OnAddTraceClick() {
                        @Override
                        public void onDateClick() {
                            DialogFragment selectDate = DatePickerFragment.newInstance(DateUtil.format(System.currentTimeMillis(), "yyyy-MM-dd"));
                            selectDate.show(getSupportFragmentManager(), "datePicker");
                        }

                        @Override
                        public void onOkClick() {

                            // The dialog is dismissed first, and its date then gets " 00:00:00"
                            // appended, so the picked day is sent as that day at midnight.
                            mAddTraceDialog.dismiss();

                            String date = mAddTraceDialog.getDate();

                            mPresenter.submitTrace(destinationInfo.getPoiId(), date + " 00:00:00");

                        }
                    });
                    mAddTraceDialog.show();
                }


            }
        });
    }

    @Event(R.id.TextView_Cancel)
    private void click(View v){
        switch (v.getId()){
            case R.id.TextView_Cancel:{

                finish();
                break;
            }
        }
    }

    @Override
    public void showPop(String msg) {

    }

    @Override
    public void showPop(int msgId) {

    }

    @Override
    public void onResponse(DestinationListWrapper wrapper) {
        // Hides the keyboard, then branches on the wrapper type. "empty" clears the list and shows
        // the not-found text. "target" shows the list with no label, "topLink" adds a
        // "destinations of" label and "spotLink" a "possibly related" label. Any other type leaves
        // the label as it was.
        CommUtil.hideSoftKeyboardForActivity(this);

        String type = wrapper.getType();

        if (type.equals("empty")){

            mAdapter.clear();
            mTvDesc.setVisibility(View.GONE);
            mTvEmpty.setVisibility(View.VISIBLE);

            String str = String.format("没有找到“%s”相关结果\n可能这个城市没有上线", mContent);
            SpannableString spanStr = new SpannableString(str);

            ForegroundColorSpan redColorSpan = new ForegroundColorSpan(0xFF41B5C6);
            // The literal text before %s is five characters long, so the span from 5 to 5 plus the
            // query length colors exactly the quoted query.
            spanStr.setSpan(redColorSpan, 5, mContent.length() + 5, 0);
            mTvEmpty.setText(spanStr);

        }else{

            if (type.equals("target")){
                mTvDesc.setVisibility(View.GONE);
            }else if (type.equals("topLink")){
                mTvDesc.setVisibility(View.VISIBLE);
                mTvDesc.setText(String.format("%s的目的地", mContent));
            }else if (type.equals("spotLink")){
                mTvDesc.setVisibility(View.VISIBLE);
                mTvDesc.setText(String.format("%s可能相关的目的地", mContent));
            }

            mTvEmpty.setVisibility(View.GONE);
            List<DestinationInfo> list = wrapper.getList();
            mAdapter.setDataList(list);
        }

    }

    @Override
    public void onResponse() {
        // Lets other screens refresh their records, then closes.
        EventBus.getDefault().post(new TraceUpdateEvent());

        finish();
    }
}
