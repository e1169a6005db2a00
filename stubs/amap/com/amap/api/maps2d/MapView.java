/*
 * Stand-in for the AMap 2D map SDK (com.amap.api.maps2d.MapView), which is not used here because
 * the real map reaches AMap's public hosts when it is made. A plain view that shows no tiles: it
 * holds the markers and info window of its AMap (see AMap).
 */
package com.amap.api.maps2d;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

    private final AMap mMap;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMap = new AMap(this);
        if (getBackground() == null) {
            setBackgroundColor(0xFFE8E4D8);
        }
    }

    public AMap getMap() {
        return mMap;
    }

    // No tiles, no threads: the lifecycle calls have nothing to start, save or release.
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onDestroy() {
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        mMap.layoutOverlays(right - left, bottom - top);
    }
}
