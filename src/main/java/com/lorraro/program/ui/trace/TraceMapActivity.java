/*
 * Map screen that places one marker per distinct poi id from the user's trace list on an AMap 2D
 * map, each with a custom info window. The presenter's trace-list response goes through
 * removeRepeat into drawMarker. Each marker carries its TraceInfo, which getInfoWindow reads to
 * build the place name and a parent-to-child location path. The activity forwards its create,
 * resume, pause, save and destroy calls to the MapView, as that view requires.
 */
package com.lorraro.program.ui.trace;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.lorraro.program.R;
import com.lorraro.program.data.entity.destination.Point;
import com.lorraro.program.data.entity.trace.ResidentInfo;
import com.lorraro.program.data.entity.trace.TraceInfo;
import com.lorraro.program.data.entity.trace.TraceListWrapper;
import com.lorraro.program.ui.base.BaseActivity;
import com.lorraro.program.ui.trace.presenter.TraceListPresenter;
import com.lorraro.program.ui.trace.view.TraceListView;
import com.lorraro.program.utils.ToastUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_trace_map)
public class TraceMapActivity extends BaseActivity implements TraceListView, AMap.InfoWindowAdapter {

    @ViewInject(R.id.MapView)
    private MapView mMapView;

    private AMap mAMap;
    private TraceListPresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Receives the saved bundle before initViews calls getMap, so the map view is created
        // before anything touches it.
        mMapView.onCreate(savedInstanceState);
        initViews();
    }

    private void initViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mAMap = mMapView.getMap();
        mAMap.setInfoWindowAdapter(this);
        // Starts from a low zoom level (3), giving a wide initial view.
        mAMap.moveCamera(CameraUpdateFactory.zoomTo(3));

        mPresenter = new TraceListPresenter(this);
        mPresenter.loadTraceList();
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // A new view is inflated on every call; its texts come from the TraceInfo that drawMarker
        // attached to the marker.
        View infoWindow = getLayoutInflater().inflate(R.layout.layout_trace_map_window, null);

        TextView tvName = (TextView) infoWindow.findViewById(R.id.TextView_Name);
        TextView tvLocal = (TextView) infoWindow.findViewById(R.id.TextView_Local);

        TraceInfo info = (TraceInfo) marker.getObject();
        tvName.setText(info.getPoiName());

        StringBuilder local = new StringBuilder();
        // Joins parent names and the poi name with '>': parents [A, B] and poi C give A>B>C, and
        // with no parents the text is just C.
        for (String target : info.getParentTargetNameList()) {
            local.append(target).append(">");
        }
        local.append(info.getPoiName());
        tvLocal.setText(local.toString());

        return infoWindow;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    @Override
    public void onResponse(TraceListWrapper wrapper) {
        removeRepeat(wrapper.getList());
    }

    private void removeRepeat(List<TraceInfo> list) {
        // Keyed by poi id, so a later entry with the same id replaces the earlier one and only one
        // marker is drawn per id. Iteration over the HashMap adds markers in no fixed order.
        HashMap<String, TraceInfo> footprint = new HashMap<>();
        for (TraceInfo traceInfo : list) {
            footprint.put(traceInfo.getPoiId(), traceInfo);
        }

        Iterator<Map.Entry<String, TraceInfo>> iterator = footprint.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, TraceInfo> entry = iterator.next();
            TraceInfo info = entry.getValue();
            drawMarker(info);
        }
    }

    private void drawMarker(TraceInfo traceInfo) {
        Point point = traceInfo.getGeo();
        Marker marker = mAMap.addMarker(new MarkerOptions()
                .position(new LatLng(point.getLat(), point.getLng()))
                .title(traceInfo.getPoiName())
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_node_label))
        );
        // Attaching the TraceInfo lets getInfoWindow read it back from the marker that was tapped.
        marker.setObject(traceInfo);
    }

    @Override
    public void onResponse(List<ResidentInfo> list) {

    }

    @Override
    public void onResponse() {

    }

    @Override
    public void showPop(String msg) {
        ToastUtil.showToast(this, msg);
    }

    @Override
    public void showPop(int resId) {
        ToastUtil.showToast(this, resId);
    }


    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The map view is paused and resumed together with the activity, as it needs.
        mMapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }
}
