/*
 * Offers the targets that share one gather-target POI id, letting the user pick one or ask to add
 * a new node. The constructor filters the full target list down to the matching entries, and
 * onCreate shows them in a LineTargetAdapter only when at least one matches. A picked row is
 * reported through onAddClick with its zone id, and the add-new button through onAddNewClick.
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
import com.lorraro.program.ui.lineupdate.adapter.LineTargetAdapter;

import java.util.ArrayList;
import java.util.List;

public class AddNodeDialog extends Dialog implements View.OnClickListener{

    private LinearLayout mDialogRoot;
    private RecyclerView mRecyclerView;
    private Button mBtnAddNew;
    private Button mBtnCancel;

    /**
     * Initialised at declaration, so it already exists when the constructor body fills it after
     * super returns.
     */
    private List<LineDetailTarget> mDataList = new ArrayList<>();
    private LineTargetAdapter mAdapter;
    private Context mContext;

    private OnAddNodeClick mOnAddNodeClick;

    public AddNodeDialog(Context context,String gatherTargetPoiId,List<LineDetailTarget> targetList) {
        super(context, R.style.CustomDialog);
        mContext = context;

        // Only targets whose getGatherTargetPoiId equals the given id are kept, in the original
        // order; e.g. ids A, B, A filtered by A leave two entries.
        for(LineDetailTarget target:targetList){
            if(target.getGatherTargetPoiId().equals(gatherTargetPoiId)){
                mDataList.add(target);
            }
        }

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
        setContentView(R.layout.dialog_add_node);
        mDialogRoot = (LinearLayout) findViewById(R.id.Dialog_Root);
        mRecyclerView = (RecyclerView) findViewById(R.id.RecyclerView);
        mBtnAddNew = (Button) findViewById(R.id.Button_Add_New);
        mBtnCancel = (Button) findViewById(R.id.Button_Cancel);

        ViewGroup.LayoutParams params = mDialogRoot.getLayoutParams();
        params.width = Constants.SCREEN_WIDTH;
        mDialogRoot.setLayoutParams(params);

        mBtnAddNew.setOnClickListener(this);
        mBtnCancel.setOnClickListener(this);

        // When no target matched, no layout manager or adapter is attached and the list keeps
        // whatever visibility the layout declares.
        if(!mDataList.isEmpty()){
            mRecyclerView.setVisibility(View.VISIBLE);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            mAdapter = new LineTargetAdapter(mContext,mDataList);
            mRecyclerView.setAdapter(mAdapter);
            mAdapter.setOnTargetSelectListener(new LineTargetAdapter.OnTargetSelectListener() {
                @Override
                public void onTargetSelect(String zoneId) {
                    if(mOnAddNodeClick!=null){
                        mOnAddNodeClick.onAddClick(zoneId);
                        dismiss();
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Every button closes the dialog first; only add-new then reaches the callback.
        dismiss();
        if(v.getId()==R.id.Button_Add_New){
            if(mOnAddNodeClick!=null){
                mOnAddNodeClick.onAddNewClick();
            }
        }else if(v.getId()==R.id.Button_Cancel){

        }
    }

    public interface OnAddNodeClick{
        void onAddClick(String zoneId);
        void onAddNewClick();
    }
}
