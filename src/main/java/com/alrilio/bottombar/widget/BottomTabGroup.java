package com.alrilio.bottombar.widget;

import android.content.Context;
import android.support.annotation.IdRes;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alrilio.bottombar.BottomTabImpl;

/**
 * Bottom bar holding BottomTabImpl children, of which at most one is checked, like a RadioGroup.
 * A tap on a tab checks it and reports its id to the OnCheckedChangeListener; check(id) selects a
 * tab from code without reporting.
 */
public class BottomTabGroup extends LinearLayout {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(BottomTabGroup group, @IdRes int checkedId);
    }

    private int mCheckedId = View.NO_ID;
    private boolean mProtectFromCheckedChange = false;
    private OnCheckedChangeListener mOnCheckedChangeListener;

    private final BottomTabImpl.OnCheckedChangeListener mChildListener = new BottomTabImpl.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(BottomTabImpl view, boolean isChecked) {
            // Changes made by this group itself are not reported again.
            if (mProtectFromCheckedChange || !isChecked) {
                return;
            }
            int id = view.getId();
            setCheckedId(id);
            if (mOnCheckedChangeListener != null) {
                mOnCheckedChangeListener.onCheckedChanged(BottomTabGroup.this, id);
            }
        }
    };

    public BottomTabGroup(Context context) {
        super(context);
    }

    public BottomTabGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (child instanceof BottomTabImpl) {
            BottomTabImpl tab = (BottomTabImpl) child;
            tab.setOnCheckedChangeWidgetListener(mChildListener);
            if (tab.isChecked()) {
                mProtectFromCheckedChange = true;
                setCheckedId(child.getId());
                mProtectFromCheckedChange = false;
            }
        }
        super.addView(child, index, params);
    }

    /**
     * Checks the tab with this view id and unchecks the others. Checking the tab that is already
     * checked does nothing.
     */
    public void check(@IdRes int id) {
        if (id == mCheckedId) {
            return;
        }
        mProtectFromCheckedChange = true;
        setCheckedId(id);
        mProtectFromCheckedChange = false;
    }

    public int getCheckedId() {
        return mCheckedId;
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mOnCheckedChangeListener = listener;
    }

    private void setCheckedId(int id) {
        mCheckedId = id;
        boolean protect = mProtectFromCheckedChange;
        mProtectFromCheckedChange = true;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof BottomTabImpl) {
                ((BottomTabImpl) child).setChecked(child.getId() == id);
            }
        }
        mProtectFromCheckedChange = protect;
    }
}
