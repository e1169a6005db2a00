/*
 * Stand-in for me.relex.photodraweeview.PhotoDraweeView (PhotoDraweeView library), which is not
 * served here. A SimpleDraweeView without pinch zoom; a tap goes to the OnPhotoTapListener.
 */
package me.relex.photodraweeview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;

public class PhotoDraweeView extends SimpleDraweeView {

    private OnPhotoTapListener mOnPhotoTapListener;
    private float mTapX;
    private float mTapY;

    public PhotoDraweeView(Context context) {
        super(context);
        init();
    }

    public PhotoDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnPhotoTapListener != null) {
                    float x = getWidth() > 0 ? mTapX / getWidth() : 0;
                    float y = getHeight() > 0 ? mTapY / getHeight() : 0;
                    mOnPhotoTapListener.onPhotoTap(v, x, y);
                }
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mTapX = event.getX();
            mTapY = event.getY();
        }
        return super.onTouchEvent(event);
    }

    /** The image's size sets the zoom range; with no zoom here it is not needed. */
    public void update(int imageWidth, int imageHeight) {
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        mOnPhotoTapListener = listener;
    }
}
