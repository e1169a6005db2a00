/*
 * Part of the AMap 2D map stand-in (no counterpart in the SDK's API): how a Marker reaches the map
 * that drew it. Implemented inside com.amap.api.maps2d.AMap only.
 */
package com.amap.api.maps2d.model;

public interface MarkerHost {

    void onMarkerRemoved(Marker marker);

    void onShowInfoWindow(Marker marker);
}
