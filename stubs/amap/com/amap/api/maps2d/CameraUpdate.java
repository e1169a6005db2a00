/*
 * Stand-in for the AMap 2D map SDK (com.amap.api.maps2d.CameraUpdate): one camera move, a new
 * centre and/or a new zoom.
 */
package com.amap.api.maps2d;

import com.amap.api.maps2d.model.LatLng;

public final class CameraUpdate {

    final LatLng mTarget;
    final float mZoom;

    CameraUpdate(LatLng target, float zoom) {
        mTarget = target;
        mZoom = zoom;
    }
}
