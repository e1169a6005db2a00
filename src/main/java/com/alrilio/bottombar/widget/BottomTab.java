/*
 * A checkable text view that stores its own checked flag. A click calls setChecked(true), which
 * stores the flag, refreshes the drawable state so onCreateDrawableState adds state_checked, and
 * then reports the change to the single widget listener.
 */
package com.alrilio.bottombar.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.View;

import com.alrilio.bottombar.BottomTabImpl;

/**
 * One tab of a BottomTabGroup: a text with an icon whose drawables follow android:state_checked.
 * A tap checks it; a checked tab stays checked until the group checks another one.
 */
public class BottomTab extends AppCompatTextView implements BottomTabImpl {

    /**
     * This is merged into the drawable state only while checked, so state-list drawables keyed on
     * android:state_checked show their checked variant.
     */
    private static final int[] CHECKED_STATE_SET = {android.R.attr.state_checked};

    private boolean mChecked;
    private OnCheckedChangeListener mOnCheckedChangeWidgetListener;

    public BottomTab(Context context) {
        this(context, null);
    }

    public BottomTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        // A click only ever checks the tab; unchecking happens only through setChecked(false) or
        // toggle(), for example from the group.
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setChecked(true);
            }
        });
    }

    @Override
    public void setOnCheckedChangeWidgetListener(OnCheckedChangeListener listener) {
        mOnCheckedChangeWidgetListener = listener;
    }

    @Override
    public void setChecked(boolean checked) {
        // Setting the current value again returns here, so it neither refreshes the drawables nor
        // calls the listener.
        if (mChecked == checked) {
            return;
        }
        mChecked = checked;
        // This must come after the assignment, because refreshDrawableState calls
        // onCreateDrawableState, which reads mChecked.
        refreshDrawableState();
        if (mOnCheckedChangeWidgetListener != null) {
            mOnCheckedChangeWidgetListener.onCheckedChanged(this, checked);
        }
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void toggle() {
        setChecked(!mChecked);
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // The extra slot makes room for state_checked; mergeDrawableStates writes into the free
        // space at the end of this array.
        int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (mChecked) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }
}
