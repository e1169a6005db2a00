/*
 * Draws a centered row of equal dots, 7dp wide and 7dp apart, with the dot at mSelect in the
 * highlight colour.
 */
package com.lorraro.program.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 页面指示圆点
 */
public class Slidedot extends View {

    private static final int COLOR_NORMAL = Color.parseColor("#CCCCCC");
    private static final int COLOR_SELECT = Color.parseColor("#41B5C6");

    private Paint mPaint;
    private int mCount;
    /**
     * Index of the highlighted dot; a value outside 0 to mCount-1 highlights none.
     */
    private int mSelect;
    // 圆点直径、间距（px）
    private int mDotSize;
    private int mDotSpace;

    public Slidedot(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        mDotSize = (int) (7 * density);
        mDotSpace = (int) (7 * density);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    /**
     * 设置圆点数量，调用方随后 requestLayout
     */
    public void setCount(int count) {
        mCount = count;
    }

    public void setSelect(int index) {
        mSelect = index;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Content width is the dots plus the gaps between them. Three dots at density 2.0 give
        // 3*14 + 2*14 = 70px, plus padding, then fitted to the spec by resolveSize. Height is one
        // dot plus padding.
        int width = mCount == 0 ? 0 : mCount * mDotSize + (mCount - 1) * mDotSpace;
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(mDotSize + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = mDotSize / 2f;
        int contentWidth = mCount == 0 ? 0 : mCount * mDotSize + (mCount - 1) * mDotSpace;
        // Centers the row in the actual width, which may exceed the content width.
        float left = (getWidth() - contentWidth) / 2f;
        float cy = getHeight() / 2f;
        for (int i = 0; i < mCount; i++) {
            mPaint.setColor(i == mSelect ? COLOR_SELECT : COLOR_NORMAL);
            // Each centre moves by one dot plus one gap, so with 14px dots the centres fall at
            // left+7, left+35 and left+63.
            canvas.drawCircle(left + radius + i * (mDotSize + mDotSpace), cy, radius, mPaint);
        }
    }
}
