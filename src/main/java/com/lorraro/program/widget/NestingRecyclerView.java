/*
 * RecyclerView that leaves mostly horizontal drags to its children and otherwise intercepts as
 * usual.
 */
package com.lorraro.program.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 内嵌横向滑动控件（如头部 banner）的列表：横向拖动交给子控件，纵向拖动由列表处理
 */
public class NestingRecyclerView extends RecyclerView {

    private float mDownX;
    private float mDownY;

    public NestingRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = e.getX();
                mDownY = e.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Compares distance from the down point. Moving 30px across and 10px down returns
                // false, so the child keeps the gesture; moving 10px across and 30px down goes to
                // super.
                if (Math.abs(e.getX() - mDownX) > Math.abs(e.getY() - mDownY)) {
                    return false;
                }
                break;
        }
        return super.onInterceptTouchEvent(e);
    }
}
