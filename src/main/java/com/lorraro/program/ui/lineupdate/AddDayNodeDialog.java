/*
 * Shows a list of days in a bottom dialog and reports either the chosen day or a request to add a
 * new one. The day list and the flag for the add-new button are fixed at construction and used in
 * onCreate to size the list, set the button's visibility and build a LineDayAdapter. Tapping a row
 * goes through the adapter's select listener to onAddClick. Either button dismisses first and
 * then, for add-new, calls onAddNewClick.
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
import com.lorraro.program.global.Constants;
import com.lorraro.program.ui.lineupdate.adapter.LineDayAdapter;

import java.util.List;

public class AddDayNodeDialog extends Dialog implements View.OnClickListener{

    private LinearLayout mDialogRoot;
    private RecyclerView mRecyclerView;
    private Button mBtnAddNew;
    private Button mBtnCancel;

    private List<String> mDayList;
    private LineDayAdapter mAdapter;
    private Context mContext;
    private boolean mIsShowNewAdd = true;

    private OnAddNodeClick mOnAddNodeClick;

    /**
     * dayList is kept by reference and handed to the adapter as-is; isShowNewAdd decides whether
     * the add-new button is shown.
     */
    public AddDayNodeDialog(Context context,List<String> dayList,boolean isShowNewAdd) {
        super(context, R.style.CustomDialog);
        mContext = context;
        mDayList = dayList;
        mIsShowNewAdd = isShowNewAdd;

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
        setContentView(R.layout.dialog_add_day_node);
        mDialogRoot = (LinearLayout) findViewById(R.id.Dialog_Root);
        mRecyclerView = (RecyclerView) findViewById(R.id.RecyclerView);
        mBtnAddNew = (Button) findViewById(R.id.Button_Add_New);
        mBtnCancel = (Button) findViewById(R.id.Button_Cancel);

        ViewGroup.LayoutParams params = mDialogRoot.getLayoutParams();
        params.width = Constants.SCREEN_WIDTH;
        mDialogRoot.setLayoutParams(params);

        // With more than 8 days the list height is capped at half the screen, so the buttons stay
        // reachable; e.g. 10 days on a 1920-pixel-high screen gives a 960-pixel list. With 8 or
        // fewer, or a null list, the layout's own height is kept.
        if(mDayList!=null&&mDayList.size()>8){
            ViewGroup.LayoutParams listParam = mRecyclerView.getLayoutParams();
            listParam.height = Constants.SCREEN_HEIGHT/2;
            mRecyclerView.setLayoutParams(listParam);
        }

        if(mIsShowNewAdd){
            mBtnAddNew.setVisibility(View.VISIBLE);
        }else{
            mBtnAddNew.setVisibility(View.GONE);

        }

        mBtnAddNew.setOnClickListener(this);
        mBtnCancel.setOnClickListener(this);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new LineDayAdapter(mContext,mDayList);
        mRecyclerView.setAdapter(mAdapter);

        // A selected row's day id is forwarded and the dialog closes, but only when a listener is
        // set; with no listener the tap does nothing.
        mAdapter.setOnDaySelectListener(new LineDayAdapter.OnDaySelectListener() {
            @Override
            public void onDaySelect(String dayId) {
                if(mOnAddNodeClick!=null){
                    mOnAddNodeClick.onAddClick(dayId);
                    dismiss();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Dismissing before the branch means both buttons close the dialog whether or not a
        // listener is registered.
        dismiss();
        if(v.getId()==R.id.Button_Add_New){
            if(mOnAddNodeClick!=null){
                mOnAddNodeClick.onAddNewClick();
            }
        }else if(v.getId()==R.id.Button_Cancel){

        }
    }

    public interface OnAddNodeClick{
        void onAddClick(String dayId);
        void onAddNewClick();
    }
}
