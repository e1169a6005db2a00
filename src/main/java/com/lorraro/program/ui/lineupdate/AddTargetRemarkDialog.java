/*
 * Lists line targets in a bottom dialog so the user can pick one for a remark. The target list
 * passed to the constructor goes unchanged to a LineTargetRemarkAdapter in onCreate. A row
 * selection is passed up as an icon position string through onAddClick, after which the dialog
 * closes. The cancel button only dismisses.
 */
package com.lorraro.program.ui.lineupdate;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.lorraro.program.R;
import com.lorraro.program.data.entity.line.LineDetailTarget;
import com.lorraro.program.global.Constants;
import com.lorraro.program.ui.lineupdate.adapter.LineTargetRemarkAdapter;

import java.util.List;

public class AddTargetRemarkDialog extends Dialog implements View.OnClickListener{

    private LinearLayout mDialogRoot;
    private RecyclerView mRecyclerView;
    private Button mBtnCancel;

    /**
     * Held by reference from the constructor and not copied; the adapter gets this same list.
     */
    private List<LineDetailTarget> mTargetList;
    private LineTargetRemarkAdapter mAdapter;
    private Context mContext;

    private OnAddNodeClick mOnAddNodeClick;

    public AddTargetRemarkDialog(Context context, List<LineDetailTarget> targetList) {
        super(context, R.style.CustomDialog);
        mContext = context;
        mTargetList = targetList;
        Window win = this.getWindow();
        win.setGravity(Gravity.BOTTOM);
        win.setWindowAnimations(R.style.CommDialogEnterExit);
    }

    public void setOnAddNodeClick(OnAddNodeClick onAddNodeClick){
        this.mOnAddNodeClick = onAddNodeClick;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_add_target_remark);
        mDialogRoot = (LinearLayout) findViewById(R.id.Dialog_Root);
        mRecyclerView = (RecyclerView) findViewById(R.id.RecyclerView);
        mBtnCancel = (Button) findViewById(R.id.Button_Cancel);

        // The width is forced to Constants.SCREEN_WIDTH so, together with the bottom gravity set
        // in the constructor, the dialog spans the full width at the bottom.
        ViewGroup.LayoutParams params = mDialogRoot.getLayoutParams();
        params.width = Constants.SCREEN_WIDTH;
        mDialogRoot.setLayoutParams(params
        );
        mBtnCancel.setOnClickListener(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new LineTargetRemarkAdapter(mContext,mTargetList);
        mRecyclerView.setAdapter(mAdapter);
        // The adapter reports the selected row as an icon position string, which is forwarded
        // as-is; dismiss runs only when a listener is set.
        mAdapter.setOnTargetSelectListener(new LineTargetRemarkAdapter.OnTargetSelectListener() {
            @Override
            public void onTargetSelect(String iconPosition) {
                if(mOnAddNodeClick!=null){
                    mOnAddNodeClick.onAddClick(iconPosition);
                    dismiss();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // With a single button wired to this listener, any click here closes the dialog.
        dismiss();
        if(v.getId()==R.id.Button_Cancel){

        }
    }

    public interface OnAddNodeClick{
        void onAddClick(String iconPosition);
    }
}
