/*
 * Stand-in for the AMap 2D map SDK (com.amap.api.maps2d.model.BitmapDescriptor): a marker icon,
 * either a bitmap or a drawable resource of the app.
 */
package com.amap.api.maps2d.model;

import android.graphics.Bitmap;
import android.widget.ImageView;

public final class BitmapDescriptor {

    private final Bitmap mBitmap;
    private final int mResId;

    BitmapDescriptor(Bitmap bitmap, int resId) {
        mBitmap = bitmap;
        mResId = resId;
    }

    /** The bitmap given to fromBitmap; null for an icon made from a resource. */
    public Bitmap getBitmap() {
        return mBitmap;
    }

    void applyTo(ImageView view) {
        if (mBitmap != null) {
            view.setImageBitmap(mBitmap);
        } else {
            view.setImageResource(mResId);
        }
    }
}
