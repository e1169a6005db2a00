/*
 * Stand-in for the AMap 2D map SDK (com.amap.api.maps2d.model.Marker): a marker the map holds,
 * drawn as an icon view on the map, with the object the app attaches to it.
 */
package com.amap.api.maps2d.model;

import android.widget.ImageView;

public final class Marker {

    private final MarkerHost mHost;
    private final ImageView mView;
    private final LatLng mPosition;
    private final String mTitle;
    private Object mObject;
    private boolean mRemoved;

    /** Made by AMap.addMarker; view is the icon view the map shows for this marker. */
    public Marker(MarkerOptions options, ImageView view, MarkerHost host) {
        mHost = host;
        mView = view;
        mPosition = options.getPosition();
        mTitle = options.getTitle();
        setIcon(options.getIcon());
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setObject(Object object) {
        mObject = object;
    }

    public Object getObject() {
        return mObject;
    }

    /** A marker without an icon shows a plain dot. */
    public void setIcon(BitmapDescriptor icon) {
        if (icon != null) {
            icon.applyTo(mView);
        } else {
            mView.setImageResource(android.R.drawable.presence_online);
        }
    }

    /** Removing twice, or after AMap.clear(), does nothing. */
    public void remove() {
        if (!mRemoved) {
            mRemoved = true;
            mHost.onMarkerRemoved(this);
        }
    }

    public void showInfoWindow() {
        if (!mRemoved) {
            mHost.onShowInfoWindow(this);
        }
    }
}
