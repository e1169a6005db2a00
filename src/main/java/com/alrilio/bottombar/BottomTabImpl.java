package com.alrilio.bottombar;

import android.widget.Checkable;

/**
 * Interface for bottom tab.
 * All controls added to BottomBar as a tab should implements this interface.
 */
public interface BottomTabImpl extends Checkable {
    interface OnCheckedChangeListener {
        void onCheckedChanged(BottomTabImpl view, boolean isChecked);
    }

    void setOnCheckedChangeWidgetListener(OnCheckedChangeListener listener);

    /**
     * Same signature as View.getId(), so a View subclass implementing this interface needs no
     * extra method.
     */
    int getId();
}
