/*
 * Stand-in for me.relex.photodraweeview.OnPhotoTapListener (PhotoDraweeView library), which is not
 * served here: x and y are the tap's place as fractions (0..1) of the view's width and height.
 */
package me.relex.photodraweeview;

import android.view.View;

public interface OnPhotoTapListener {

    void onPhotoTap(View view, float x, float y);
}
