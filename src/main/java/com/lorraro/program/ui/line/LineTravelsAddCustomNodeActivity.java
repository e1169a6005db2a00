/*
 * Lets the user create a personal point of interest attached to a target place. It receives a
 * TravelsPoiSelectEvent with a prefilled name and target, lets the user pick a type and, where
 * allowed, a different target, then sends the values through PersonalPoiPresenter. Two text
 * watchers call back into hasText and emptyField, so the complete button works only while both
 * fields are filled. A LineEditPlaceEvent from the place picker replaces the target. The saved
 * result is posted as a new TravelsPoiSelectEvent before the screen closes, and the add-node and
 * search screens also finish on that event.
 */
package com.lorraro.program.ui.line;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lorraro.program.R;
import com.lorraro.program.data.entity.destination.PersonalPoiInfo;
import com.lorraro.program.data.event.LineEditPlaceEvent;
import com.lorraro.program.data.event.TravelsPoiSelectEvent;
import com.lorraro.program.ui.UiHelper;
import com.lorraro.program.ui.account.BgChangeWatcher;
import com.lorraro.program.ui.account.OnTextVerifyListener;
import com.lorraro.program.ui.base.BaseActivity;
import com.lorraro.program.ui.line.presenter.PersonalPoiPresenter;
import com.lorraro.program.ui.line.view.PersonalPoiView;
import com.lorraro.program.utils.LineUtil;
import com.lorraro.program.utils.Logger;
import com.lorraro.program.utils.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_travels_add_custom_node)
public class LineTravelsAddCustomNodeActivity extends BaseActivity implements PersonalPoiView,
        OnTextVerifyListener {

    public static final String EXTRA_KEY_CUSTOM_NODE = "custom_node";

    private static final String TAG = LineTravelsAddCustomNodeActivity.class.getSimpleName();

    /**
     * Working copy of the node being built. It arrives from the intent, is rewritten by
     * onEventLineEditPlace and supplies the target poi id on save, so it is also what
     * onSaveInstanceState stores.
     */
    private TravelsPoiSelectEvent mAddEvent;

    @ViewInject(R.id.TextView_Poi_Type)
    private TextView mTvPoiType;

    @ViewInject(R.id.EditText_Node)
    private EditText mEtNode;

    @ViewInject(R.id.TextView_Target)
    private TextView mTvTarget;

    @ViewInject(R.id.Button_Complete)
    private Button mBtnComplete;

    private PersonalPoiPresenter mPresenter;

    /**
     * Type code sent on save; it stays "point" unless the user picks an entry in
     * showPoiTypeDialog.
     */
    private String mPoiType = "point";

    /**
     * Either "zone" (a target name came in) or "day" (none did); it is only consulted by
     * LineUtil.checkLineDay before the place picker opens.
     */
    private String mLineType;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        mAddEvent = getIntent().getParcelableExtra(EXTRA_KEY_CUSTOM_NODE);

        // The saved bundle is read only when the intent carried no event, so a non-null intent
        // extra always wins.
        if (savedInstanceState != null && mAddEvent == null) {
            mAddEvent = savedInstanceState.getParcelable(EXTRA_KEY_CUSTOM_NODE);
        }

        // initViews dereferences mAddEvent, so one of the two sources must supply it by now.
        initViews();
    }

    @Override protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(EXTRA_KEY_CUSTOM_NODE, mAddEvent);
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread because it touches views. Setting mTvTarget's text also fires its
     * watcher, so picking a target can enable the complete button. The name and id are copied into
     * mAddEvent so the next save and any saved state use the new target.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventLineEditPlace(LineEditPlaceEvent event) {
        Logger.d(TAG, "LineEditPlaceEvent = " + event.toString());
        mTvTarget.setText(event.getName());
        mAddEvent.setTargetName(event.getName());
        mAddEvent.setTargetPoiId(event.getPoiId());
    }

    private void initViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                finish();
            }
        });
        Logger.d(TAG, "TravelsPoiSelectEvent = " + mAddEvent.toString());
        // Both watchers get this activity as their OnTextVerifyListener. They are attached before
        // the prefill below, so prefilled text goes through the same enable check as typed text.
        mEtNode.addTextChangedListener(new BgChangeWatcher(this));
        mTvTarget.addTextChangedListener(new BgChangeWatcher(this));
        // Starts disabled; only hasText turns it back on.
        mBtnComplete.setClickable(false);
        if (!TextUtils.isEmpty(mAddEvent.getName())) {
            mEtNode.setText(mAddEvent.getName());
            mEtNode.setSelection(mAddEvent.getName().length());
        }

        if (!TextUtils.isEmpty(mAddEvent.getTargetName())) {
            mTvTarget.setText(mAddEvent.getTargetName());
            mLineType = "zone";
        } else {
            mLineType = "day";
        }

        mPresenter = new PersonalPoiPresenter(this);
    }

    @Event(value = { R.id.TextView_Poi_Type, R.id.Button_Complete, R.id.TextView_Target },
            type = View.OnClickListener.class)
    private void click(View v) {
        switch (v.getId()) {
            case R.id.TextView_Poi_Type:
                showPoiTypeDialog();
                break;
            case R.id.Button_Complete:
                // Sends the current type code, the target id held in mAddEvent and the typed name;
                // the result comes back through onResponse(PersonalPoiInfo).
                mPresenter.savePersonalPoi(mPoiType, mAddEvent.getTargetPoiId(),
                        mEtNode.getText().toString());
                break;
            case R.id.TextView_Target:
                if (LineUtil.checkLineDay(mLineType)) {
                    UiHelper.toLineEditPlaceTopActivity(this, 3);
                }
                break;
            default:
                break;
        }
    }

    private void showPoiTypeDialog() {
        // The two arrays are read in parallel: the tapped index picks the visible label from
        // poi_type and the code from poi_type_remark, so both arrays must list their entries in
        // the same order.
        final String[] poiTypeItems = getResources().getStringArray(R.array.poi_type);
        final String[] poiTypeRemarkItems = getResources().getStringArray(R.array.poi_type_remark);
        AlertDialog.Builder build = new AlertDialog.Builder(this);
        build.setItems(poiTypeItems, new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which) {

                mTvPoiType.setText(poiTypeItems[which]);
                mPoiType = poiTypeRemarkItems[which];
            }
        }).create().show();
    }

    @Override public void hasText() {
        String poiContent = mEtNode.getText().toString();
        String targetContent = mTvTarget.getText().toString();
        // Enables the button only when both the name and the target are non-empty; otherwise it
        // leaves the button as it is.
        if (!TextUtils.isEmpty(poiContent) && !TextUtils.isEmpty(targetContent)) {
            mBtnComplete.setBackgroundResource(R.drawable.btn_oval_red);
            mBtnComplete.setClickable(true);
        }
    }

    @Override public void emptyField() {
        // The clickable check skips resetting the background when the button is already disabled.
        if (mBtnComplete.isClickable()) {
            mBtnComplete.setBackgroundResource(R.drawable.bg_oval_add_custom_node_empty);
            mBtnComplete.setClickable(false);
        }
    }

    @Override public void onResponse(PersonalPoiInfo info) {
        // Repackages the saved poi as a selection event. Posting it also closes
        // LineTravelsAddNodeActivity and LineTravelsNodeSearchActivity, which finish on this
        // event.
        TravelsPoiSelectEvent event =
                new TravelsPoiSelectEvent(info.getPoiId(), info.getPoiGroup(), info.getSource(),
                        info.getName());
        event.setTargetPoiId(info.getTargetPoiId());
        EventBus.getDefault().post(event);
        finish();
    }

    @Override public void onResponse() {

    }

    @Override public void showPop(String pop) {
        ToastUtil.showToast(this, pop);
    }

    @Override public void showPop(int id) {
        ToastUtil.showToast(this, id);
    }
}
