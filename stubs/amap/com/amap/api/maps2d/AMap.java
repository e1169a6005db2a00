/*
 * Stand-in for the AMap 2D map SDK (com.amap.api.maps2d.AMap), which is not used here because the
 * real map reaches AMap's public hosts. The map keeps the markers, camera moves and listeners it
 * is given: markers are icon views on the MapView, placed by a flat projection around the camera;
 * tapping one goes to the marker click listener, and unless that consumes it the info window from
 * the InfoWindowAdapter opens above the marker; tapping the window goes to the info window click
 * listener.
 */
package com.amap.api.maps2d;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerHost;
import com.amap.api.maps2d.model.MarkerOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AMap {

    public interface InfoWindowAdapter {

        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnMarkerClickListener {

        /** True consumes the tap; false lets the map open the marker's info window. */
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {

        void onInfoWindowClick(Marker marker);
    }

    private static final float MIN_ZOOM = 3f;
    private static final float MAX_ZOOM = 18f;

    private final MapView mMapView;
    private final List<Marker> mMarkers = new ArrayList<>();
    private final Map<Marker, View> mMarkerViews = new HashMap<>();
    private InfoWindowAdapter mInfoWindowAdapter;
    private OnMarkerClickListener mOnMarkerClickListener;
    private OnInfoWindowClickListener mOnInfoWindowClickListener;
    // the map opens over Beijing at zoom 10
    private LatLng mTarget = new LatLng(39.90923, 116.397428);
    private float mZoom = 10f;
    private Marker mInfoWindowMarker;
    private View mInfoWindow;

    private final MarkerHost mHost = new MarkerHost() {
        @Override
        public void onMarkerRemoved(Marker marker) {
            if (marker == mInfoWindowMarker) {
                hideInfoWindow();
            }
            mMarkers.remove(marker);
            View view = mMarkerViews.remove(marker);
            if (view != null) {
                mMapView.removeView(view);
            }
        }

        @Override
        public void onShowInfoWindow(Marker marker) {
            showInfoWindow(marker);
        }
    };

    AMap(MapView mapView) {
        mMapView = mapView;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        mInfoWindowAdapter = adapter;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mOnMarkerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        mOnInfoWindowClickListener = listener;
    }

    public void moveCamera(CameraUpdate update) {
        if (update.mTarget != null) {
            mTarget = update.mTarget;
        }
        if (!Float.isNaN(update.mZoom)) {
            mZoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, update.mZoom));
        }
        mMapView.requestLayout();
    }

    public CameraPosition getCameraPosition() {
        return new CameraPosition(mTarget, mZoom);
    }

    public float getMaxZoomLevel() {
        return MAX_ZOOM;
    }

    public float getMinZoomLevel() {
        return MIN_ZOOM;
    }

    public Marker addMarker(MarkerOptions options) {
        ImageView view = new ImageView(mMapView.getContext());
        final Marker marker = new Marker(options, view, mHost);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnMarkerClickListener == null || !mOnMarkerClickListener.onMarkerClick(marker)) {
                    showInfoWindow(marker);
                }
            }
        });
        mMapView.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mMarkers.add(marker);
        mMarkerViews.put(marker, view);
        return marker;
    }

    /** Removes every marker (and the open info window) from the map. */
    public void clear() {
        for (Marker marker : new ArrayList<>(mMarkers)) {
            marker.remove();
        }
        hideInfoWindow();
    }

    /** The markers on the map, in the order they were added; this map counts all as on screen. */
    public List<Marker> getMapScreenMarkers() {
        return new ArrayList<>(mMarkers);
    }

    private void showInfoWindow(final Marker marker) {
        hideInfoWindow();
        View content = null;
        if (mInfoWindowAdapter != null) {
            content = mInfoWindowAdapter.getInfoWindow(marker);
            if (content == null) {
                content = mInfoWindowAdapter.getInfoContents(marker);
            }
        }
        if (content == null && marker.getTitle() != null) {
            TextView title = new TextView(mMapView.getContext());
            title.setText(marker.getTitle());
            title.setTextColor(Color.BLACK);
            title.setBackgroundColor(Color.WHITE);
            title.setPadding(16, 8, 16, 8);
            content = title;
        }
        if (content == null) {
            return;
        }
        FrameLayout window = new FrameLayout(mMapView.getContext());
        window.addView(content);
        window.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnInfoWindowClickListener != null) {
                    mOnInfoWindowClickListener.onInfoWindowClick(marker);
                }
            }
        });
        mMapView.addView(window, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mInfoWindow = window;
        mInfoWindowMarker = marker;
    }

    private void hideInfoWindow() {
        if (mInfoWindow != null) {
            mMapView.removeView(mInfoWindow);
            mInfoWindow = null;
            mInfoWindowMarker = null;
        }
    }

    /**
     * Places each marker's icon with its bottom centre on its position, 256 * 2^zoom pixels to
     * the 360 degrees around the camera's centre, and the info window above its marker.
     */
    void layoutOverlays(int width, int height) {
        double pxPerDegree = 256 * Math.pow(2, mZoom) / 360;
        for (Marker marker : mMarkers) {
            View view = mMarkerViews.get(marker);
            LatLng position = marker.getPosition() != null ? marker.getPosition() : mTarget;
            int x = (int) Math.round(width / 2.0 + (position.longitude - mTarget.longitude) * pxPerDegree);
            int y = (int) Math.round(height / 2.0 - (position.latitude - mTarget.latitude) * pxPerDegree);
            int w = view.getMeasuredWidth();
            int h = view.getMeasuredHeight();
            view.layout(x - w / 2, y - h, x - w / 2 + w, y);
        }
        if (mInfoWindow != null) {
            View anchor = mMarkerViews.get(mInfoWindowMarker);
            int x = (anchor.getLeft() + anchor.getRight()) / 2;
            int w = mInfoWindow.getMeasuredWidth();
            int h = mInfoWindow.getMeasuredHeight();
            mInfoWindow.layout(x - w / 2, anchor.getTop() - h, x - w / 2 + w, anchor.getTop());
        }
    }
}
