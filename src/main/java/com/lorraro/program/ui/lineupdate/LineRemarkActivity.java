/*
 * Lets the user write a remark for a line and submit it through EditLinePresenter. The remark
 * arrives as a LineRemarkInfo, and any existing text is prefilled. When the info has a line id,
 * the presenter first loads the line's targets, which come back through onResponse(List). On
 * Complete, a remark without a line id is submitted at once. Otherwise a dialog first attaches a
 * day id or a zone id, chosen by line type. A successful submit posts LineUpdateEvent and closes
 * the screen; a failure shows a toast.
 */
package com.lorraro.program.ui.lineupdate;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.lorraro.program.R;
import com.lorraro.program.data.entity.destination.DestinationNodeWrapper;
import com.lorraro.program.data.entity.line.LineDetailTarget;
import com.lorraro.program.data.entity.line.LineRemarkInfo;
import com.lorraro.program.data.event.LineUpdateEvent;
import com.lorraro.program.ui.base.BaseActivity;
import com.lorraro.program.ui.lineupdate.presenter.EditLinePresenter;
import com.lorraro.program.ui.lineupdate.view.EditLineView;
import com.lorraro.program.utils.LineUtil;
import com.lorraro.program.utils.Logger;
import com.lorraro.program.utils.ToastUtil;
import com.lorraro.program.widget.LoadingView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 添加备注
 */
@ContentView(R.layout.activity_line_remark)
public class LineRemarkActivity extends BaseActivity implements EditLineView {

    private static final String TAG = "LineRemarkActivity";

    /**
     * onCreate reads the intent with the literal "remark_info", which is the same string.
     */
    public static final String EXTRA_KEY_REMARK_INFO = "remark_info";

    @ViewInject(R.id.LoadingView)
    private LoadingView mLoadingView;
    @ViewInject(R.id.EditText_Content)
    private EditText mEtContent;

    /**
     * Stays null until the presenter's target list response arrives, and is never loaded when the
     * remark has no line id.
     */
    private List<LineDetailTarget> mTargetList;
    private LineRemarkInfo mRemarkInfo;
    private EditLinePresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRemarkInfo = getIntent().getParcelableExtra("remark_info");
        // Unlike the intent, the saved copy also carries any remark set before recreation, so it
        // replaces the intent value.
        if (savedInstanceState != null) {
            mRemarkInfo = savedInstanceState.getParcelable(EXTRA_KEY_REMARK_INFO);
        }
        initViews();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(EXTRA_KEY_REMARK_INFO, mRemarkInfo);
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // mRemarkInfo must be non-null here; for an existing remark "abc" the cursor is placed at
        // index 3, the end of the text.
        if (!TextUtils.isEmpty(mRemarkInfo.getRemark())) {
            mEtContent.setText(mRemarkInfo.getRemark());
            mEtContent.setSelection(mRemarkInfo.getRemark().length());
        }

        mPresenter = new EditLinePresenter(this);
        // 查询线路地点节点，根据线路类型，查询不一样
        Logger.d(TAG, "remarkInfo = " + mRemarkInfo.toString());
        // The line id is set on the presenter before the load, which then picks its query by line
        // type.
        if (!TextUtils.isEmpty(mRemarkInfo.getLineId())) {
            mPresenter.setLineId(mRemarkInfo.getLineId());
            mPresenter.loadTargetList(mRemarkInfo.getLineType());
        }
    }

    /**
     * 通用点击事件处理
     */
    @Event(value = R.id.TextView_Complete)
    private void click(View view) {
        switch (view.getId()) {
            case R.id.TextView_Complete:
                String remark = mEtContent.getText().toString();
                // Blank text stops here with a toast, so the loading view is never shown.
                if (TextUtils.isEmpty(remark)) {
                    ToastUtil.showToast(this, "内容不能为空");
                    return;
                }
                // The text is stored before branching, so every submit path, direct or through a
                // dialog, sends it.
                mRemarkInfo.setRemark(remark);
                if (TextUtils.isEmpty(mRemarkInfo.getLineId())) {
                    doSubmit();
                    return;
                }
                // Line types that LineUtil.checkLineDay accepts attach the remark to a day, and
                // the others attach it to a target.
                if (LineUtil.checkLineDay(mRemarkInfo.getLineType())) {
                    showAddDayNodeDialog();
                } else {
                    showAddNodeDialog();
                }
                break;
        }
    }

    /**
     * 添加地点节点
     */
    private void showAddNodeDialog() {
        // mTargetList is passed as it stands and may still be null if the target load has not
        // finished.
        AddTargetRemarkDialog dialog = new AddTargetRemarkDialog(this, mTargetList);
        dialog.setOnAddNodeClick(new AddTargetRemarkDialog.OnAddNodeClick() {
            @Override
            public void onAddClick(String target) {
                mRemarkInfo.setZoneId(target);
                doSubmit();
            }
        });
        dialog.show();
    }

    /**
     * 添加天节点
     */
    private void showAddDayNodeDialog() {
        // Turns the loaded targets into their day ids; a list that has not loaded yet gives an
        // empty choice list.
        List<String> targetList = new ArrayList<>();
        if (mTargetList != null) {
            for (LineDetailTarget target : mTargetList) {
                targetList.add(target.getDayId());
            }
        }
        AddDayNodeDialog dialog = new AddDayNodeDialog(this, targetList, false);
        dialog.setOnAddNodeClick(new AddDayNodeDialog.OnAddNodeClick() {
            @Override
            public void onAddClick(String day) {
                mRemarkInfo.setDayId(day);
                doSubmit();
            }

            @Override
            public void onAddNewClick() {
            }
        });
        dialog.show();
    }

    /**
     * 添加节点备注
     */
    private void doSubmit() {
        // The loading view is hidden by the success callback onResponse() or by showPop().
        mLoadingView.setLoadingLabel("提交中");
        mLoadingView.showLoading();
        mPresenter.addTargetRemark(mRemarkInfo);
    }

    @Override
    public void onResponse(List<LineDetailTarget> list) {
        // Stores the targets used by both dialogs.
        mTargetList = list;
    }

    @Override
    public void onResponse(DestinationNodeWrapper data) {

    }

    @Override
    public void onResponse() {
        // On success the list of updated lines hears of it through LineUpdateEvent before this
        // screen closes.
        mLoadingView.hide();
        EventBus.getDefault().post(new LineUpdateEvent());
        finish();
    }

    @Override
    public void showPop(String msg) {
        // Hides the loading view on failure, leaving the screen open so the user can retry.
        mLoadingView.hide();
        ToastUtil.showToast(this, msg);
    }

    @Override
    public void showPop(int msg) {
        mLoadingView.hide();
        ToastUtil.showToast(this, msg);
    }

}
