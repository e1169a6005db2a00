/*
 * Renders a View that isn't attached to a window into an ARGB_8888 Bitmap of its natural size.
 */
package com.lorraro.program.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * 图片工具
 */
public class BitmapUtil {

    /**
     * 把未添加到界面的 View 绘制成图片（用作地图标记）
     */
    public static Bitmap convertViewToBitmap(View view) {
        // UNSPECIFIED specs let the view take the size it wants. Layout then places its children
        // so draw can paint them, and a zero measured side makes createBitmap throw.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }
}
