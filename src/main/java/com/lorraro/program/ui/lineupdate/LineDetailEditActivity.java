/*
 * Hosts the screen for editing one line: a map of numbered markers on top, a horizontal list of
 * targets, and a LineDetailEditFragment below that owns the actual editing. The fragment drives
 * the map through an UpdateMapListener, while EventBus events switch the target list, select an
 * item or redraw the line's targets. An EditLinePresenter loads the "zone" target list into
 * mTargetList, and a LineUpdateEvent triggers the same load again. The markers in mMarkers are
 * kept in drawing order, so list positions sent from the fragment map straight onto them.
 */
package com.lorraro.program.ui.lineupdate;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.lorraro.program.R;
import com.lorraro.program.data.entity.destination.DestinationNodeWrapper;
import com.lorraro.program.data.entity.destination.Point;
import com.lorraro.program.data.entity.line.LineDetailNode;
import com.lorraro.program.data.entity.line.LineDetailTarget;
import com.lorraro.program.data.event.LineUpdateEvent;
import com.lorraro.program.data.event.TargetMapEvent;
import com.lorraro.program.ui.UiHelper;
import com.lorraro.program.ui.base.BaseActivity;
import com.lorraro.program.ui.lineupdate.adapter.TargetMapAdapter;
import com.lorraro.program.ui.lineupdate.presenter.EditLinePresenter;
import com.lorraro.program.ui.lineupdate.presenter.UpdateMapListener;
import com.lorraro.program.ui.lineupdate.view.EditLineView;
import com.lorraro.program.utils.BitmapUtil;
import com.lorraro.program.utils.Logger;
import com.lorraro.program.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_line_detail_edit)
public class LineDetailEditActivity extends BaseActivity implements AMap.OnInfoWindowClickListener, AMap.InfoWindowAdapter, EditLineView {
    private static final String TAG = "LineDetailEditActivity";

    @ViewInject(R.id.MapView)
    private MapView mMapView;
    @ViewInject(R.id.RelativeLayout_Max)
    private RelativeLayout mRlMax;
    @ViewInject(R.id.RecyclerView)
    private RecyclerView mRecyclerView;
    @ViewInject(R.id.ImageButton_Add)
    private ImageButton mImgbAdd;
    @ViewInject(R.id.RelativeLayout_Map_Zoom)
    private RelativeLayout mRlMapZoom;
    @ViewInject(R.id.FrameLayout_Container)
    private FrameLayout mFlContainer;

    private AMap mAMap;
    private String mLineId;
    /**
     * Index of the target to edit, passed to the fragment; it defaults to 0 when neither the
     * intent nor the saved state carries it.
     */
    private int mTargetIndex;
    private String mLineType;

    /**
     * Markers in the order drawMarket added them; showInfo indexes this list, so a position counts
     * only nodes that had a geo point.
     */
    private List<Marker> mMarkers = new ArrayList<>();
    private TargetMapAdapter mMapAdapter;
    private LineDetailEditFragment mLineDetailEditFragment;
    /**
     * Used both as the intent extra key and as the saved-state key for mTargetIndex.
     */
    public static final String EXTRA_KEY_TARGET_INDEX = "target_index";
    private PopupWindow mPopOp;
    private EditLinePresenter mPresenter;
    /**
     * Last list the presenter delivered; it is null until the first response, and type-4
     * TargetMapEvents draw their markers from it.
     */
    private List<LineDetailTarget> mTargetList;


    /**
     * Restores the line id, target index and line type from the intent first, then lets saved
     * state overwrite them. It then starts the map and builds the views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so both subscriber methods get events for
        // the whole life of the activity.
        EventBus.getDefault().register(this);
        mLineId = getIntent().getStringExtra("line_id");
        mTargetIndex = getIntent().getIntExtra(EXTRA_KEY_TARGET_INDEX, 0);
        mLineType = getIntent().getStringExtra("line_type");
        if (savedInstanceState != null) {
            mLineId = savedInstanceState.getString("line_id");
            mTargetIndex = savedInstanceState.getInt(EXTRA_KEY_TARGET_INDEX);
            mLineType = savedInstanceState.getString("line_type");
        }
        // Must run before initViews, because initMap reads mMapView.getMap().
        mMapView.onCreate(savedInstanceState);
        initViews();
    }

    /**
     * Writes the same three keys that onCreate reads back, plus the map view's own state.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
        outState.putString("line_id", mLineId);
        outState.putInt(EXTRA_KEY_TARGET_INDEX, mTargetIndex);
        outState.putString("line_type", mLineType);
    }

    /**
     * Order matters: initMap assigns mAMap before any listener callback can use it, and the
     * popup's click handlers reach mLineDetailEditFragment, which is assigned before any click can
     * happen.
     */
    private void initViews() {
        final Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mPresenter = new EditLinePresenter(this, mLineId);
        mPresenter.loadTargetList("zone");

        initMap();
        initTopPop();
        mLineDetailEditFragment = LineDetailEditFragment.newInstance(mLineId, mTargetIndex, mLineType);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.FrameLayout_Container, mLineDetailEditFragment).commit();
        mLineDetailEditFragment.setMapListener(new UpdateMapListener() {
            @Override
            public void upDateMapByNode(List<LineDetailNode> nodes, LatLng latLng) {
                clearMap();
                drawMarket(nodes);
                if (latLng != null) {
                    mAMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
                } else {
                    Point geo = nodes.get(0).getGeo();
                    if (geo != null) {
                        mAMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(geo.getLat(), geo.getLng())));
                    }
                }
            }

            @Override
            public void markerOnTarget(LatLng latLng) {
                clearMap();
                if (latLng != null) {
                    mAMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
                }
            }

            @Override
            public void showInfo(int position) {
                mMarkers.get(position).showInfoWindow();
                double itemLat = mMarkers.get(position).getPosition().latitude;
                double itemLng = mMarkers.get(position).getPosition().longitude;
                mAMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(itemLat, itemLng)));

            }
        });

        mMapAdapter = new TargetMapAdapter(this, mLineType);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mMapAdapter);

    }

    /**
     * Info windows come from getInfoWindow below. Returning false from the marker click listener
     * keeps the map's default click handling, and the camera starts at zoom level 9.
     */
    private void initMap() {
        mAMap = mMapView.getMap();
        mAMap.setInfoWindowAdapter(this);
        mAMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                return false;
            }
        });
        mAMap.moveCamera(CameraUpdateFactory.zoomTo(9));
        Logger.d(TAG, "max = " + mAMap.getMaxZoomLevel() + ", min = " + mAMap.getMinZoomLevel());
    }

    /**
     * Besides clearing the map, the markers are removed and the list emptied so the next
     * drawMarket numbers and indexes from zero again.
     */
    private void clearMap() {
        mAMap.clear();
        for (Marker marker : mMarkers) {
            marker.remove();
        }
        mMarkers.clear();
    }

    /**
     * Numbers count only drawn markers: nodes A (with geo), B (without geo) and C (with geo) give
     * markers labelled 1 and 2, and mMarkers ends up with two entries.
     */
    private void drawMarket(List<LineDetailNode> nodes) {
        int number = 1;
        for (LineDetailNode nodeInfo : nodes) {
            Point geo = nodeInfo.getGeo();
            if (geo == null) {
                continue;
            }
            // Each icon is a freshly inflated layout with the number set, rendered to a bitmap,
            // because markers take bitmap icons, not views.
            View view = View.inflate(this, R.layout.layout_map_node, null);
            TextView numberText = (TextView) view.findViewById(R.id.TextView_Number);
            numberText.setText(String.valueOf(number));
            Bitmap bitmap = BitmapUtil.convertViewToBitmap(view);

            LatLng latLng = new LatLng(geo.getLat(), geo.getLng());
            Marker marker = mAMap.addMarker(new MarkerOptions()
                    .position(latLng)
                    .title(nodeInfo.getName())
                    .icon(BitmapDescriptorFactory.fromBitmap(bitmap))
            );
            // Attaching the node lets getInfoWindow read its name, type, address and ids later.
            marker.setObject(nodeInfo);
            mMarkers.add(marker);
            number++;
        }
    }

    /**
     * The popup is created focusable (last argument true). Each of its two items dismisses it and
     * asks the fragment to add an entry, 1 for a node and 2 for a remark.
     */
    private void initTopPop() {
        View view = getLayoutInflater().inflate(R.layout.pop_op_line_edit, null);
        mPopOp = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopOp.setOutsideTouchable(false);

        TextView tvAddNode = (TextView) view.findViewById(R.id.TextView_Add_Node);
        TextView tvRemark = (TextView) view.findViewById(R.id.TextView_Add_Remark);
        tvAddNode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopOp.dismiss();
                mLineDetailEditFragment.addOp(1);
            }
        });
        tvRemark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopOp.dismiss();
                mLineDetailEditFragment.addOp(2);
            }
        });
    }

    /**
     * Bound by xUtils. The add button toggles the popup below itself. Map open hides the zoom bar
     * and the fragment container and shows the enlarged map layout; map close reverses all three.
     */
    @Event({R.id.ImageButton_Add, R.id.ImageView_Map_Open, R.id.ImageView_Map_Close})
    private void click(View view) {
        switch (view.getId()) {
            case R.id.ImageButton_Add:
                if (mPopOp.isShowing()) {
                    mPopOp.dismiss();
                } else {
                    mPopOp.showAsDropDown(mImgbAdd);
                }
                break;
            case R.id.ImageView_Map_Open:
                mRlMapZoom.setVisibility(View.GONE);
                mFlContainer.setVisibility(View.GONE);
                mRlMax.setVisibility(View.VISIBLE);
                break;
            case R.id.ImageView_Map_Close:
                mRlMapZoom.setVisibility(View.VISIBLE);
                mFlContainer.setVisibility(View.VISIBLE);
                mRlMax.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //在activity执行onResume时执行mMapView.onResume (),实现地图生命周期管理
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        //在activity执行onPause时执行mMapView.onPause (),实现地图生命周期管理
        mMapView.onPause();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
        mMapView.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Type 1 replaces the adapter's list and type 3 moves its selected index. Type 4 wraps each
     * loaded target in a node holding only name and geo, redraws the markers and centers on the
     * first target if it has a geo. Any other type is ignored, and type 4 leaves the map as it is
     * when no targets are loaded.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventLineUpdate(TargetMapEvent event) {
        Logger.d(TAG, "TargetMapEvent = " + event.toString());
        if (event.getType() == 1) {
            mMapAdapter.setDataList(event.getList());
        } else if (event.getType() == 3) {
            mMapAdapter.setIndex(event.getPosition());
        } else if (event.getType() == 4) {
            if (mTargetList == null || mTargetList.isEmpty()) {
                return;
            }
            List<LineDetailNode> list = new ArrayList<>();
            for (LineDetailTarget targetInfo : mTargetList) {
                LineDetailNode nodeInfo = new LineDetailNode();
                nodeInfo.setName(targetInfo.getName());
                nodeInfo.setGeo(targetInfo.getGeo());
                list.add(nodeInfo);
            }
            clearMap();
            drawMarket(list);
            Point geo = list.get(0).getGeo();
            if (geo != null) {
                mAMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(geo.getLat(), geo.getLng())));
            }
        }
    }

    /**
     * Reloads the targets; the result only replaces mTargetList through onResponse, so the map
     * changes at the next type-4 event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventLineUpdate(LineUpdateEvent event) {
        mPresenter.loadTargetList("zone");
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }


    /**
     * Returns a full custom window, so getInfoContents is never needed. The node is the one
     * drawMarket attached to the marker. The address line joins the target names with ">" and
     * drops the last one, so ["A", "B"] and address X give "A>B  X"; with no names the address
     * view keeps its layout text.
     */
    @Override
    public View getInfoWindow(Marker marker) {
        View view = getLayoutInflater().inflate(R.layout.layout_detail_window, null);
        final LineDetailNode nodeInfo = (LineDetailNode) marker.getObject();
        ImageView imgType = (ImageView) view.findViewById(R.id.ImageView_Type);
        TextView tvName = (TextView) view.findViewById(R.id.TextView_Name);
        TextView tvAddress = (TextView) view.findViewById(R.id.TextView_Address);
        if (TextUtils.isEmpty(nodeInfo.getPoiType())) {
            imgType.setImageResource(R.drawable.ic_line_unknown);
        } else {
            displayNodeType(imgType, nodeInfo.getPoiType());
        }

        tvName.setText(nodeInfo.getName());
        List<String> locals = nodeInfo.getTargetNameList();
        if (locals != null && !locals.isEmpty()) {
            StringBuilder stringBuilder = new StringBuilder();
            for (String local : locals) {
                stringBuilder.append(local).append(">");
            }
            String addrStr = stringBuilder.toString();
            tvAddress.setText(addrStr.substring(0, addrStr.length() - 1) + "  " + nodeInfo.getAddress());
        }

        RelativeLayout rlDetail = (RelativeLayout) view.findViewById(R.id.RelativeLayout_Detail);
        RelativeLayout rlAround = (RelativeLayout) view.findViewById(R.id.RelativeLayout_Around);
        // One listener serves both rows and tells them apart by view id: detail opens the
        // destination page, nearby opens the common page with the type added.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.RelativeLayout_Detail:
                        // The placeholders are replaced with the node's values, and a missing
                        // value becomes empty.
                        String urlDetail = "https://m.routeguide.example/tls/open/web/poi/detail?poiId={poiId}&poiGroup={poiGroup}&source={source}"
                                .replace("{poiId}", orEmpty(nodeInfo.getPoiId()))
                                .replace("{poiGroup}", nodeInfo.getPoiGroup() + "")
                                .replace("{source}", orEmpty(nodeInfo.getSource()));
                        UiHelper.toDestinationH5Activity(LineDetailEditActivity.this, urlDetail);
                        break;
                    case R.id.RelativeLayout_Around:
                        // Same placeholders as the detail link plus poiType, opened through the
                        // common H5 screen.
                        String urlAround = "https://m.routeguide.example/tls/open/web/poi/nearby?poiId={poiId}&poiGroup={poiGroup}&source={source}&poiType={poiType}"
                                .replace("{poiId}", orEmpty(nodeInfo.getPoiId()))
                                .replace("{poiGroup}", nodeInfo.getPoiGroup() + "")
                                .replace("{source}", orEmpty(nodeInfo.getSource()))
                                .replace("{poiType}", orEmpty(nodeInfo.getPoiType()));

                        UiHelper.toCommonH5Activity(LineDetailEditActivity.this, urlAround);
                        break;
                }
            }
        };
        rlDetail.setOnClickListener(onClickListener);
        rlAround.setOnClickListener(onClickListener);

        return view;
    }

    /**
     * String.replace throws on a null replacement, so null node fields are turned into "" before
     * substitution.
     */
    private static CharSequence orEmpty(CharSequence value) {
        return value == null ? "" : value;
    }

    /**
     * Only the six listed types set an icon; any other value leaves the image from the layout.
     */
    private void displayNodeType(ImageView imageView, String poiType) {
        if ("point".equals(poiType)) {
            imageView.setImageResource(R.drawable.ic_line_point);
        } else if ("hotel".equals(poiType)) {
            imageView.setImageResource(R.drawable.ic_line_hotel);
        } else if ("eat".equals(poiType)) {
            imageView.setImageResource(R.drawable.ic_line_eat);
        } else if ("play".equals(poiType)) {
            imageView.setImageResource(R.drawable.ic_line_play);
        } else if ("buy".equals(poiType)) {
            imageView.setImageResource(R.drawable.ic_line_buy);
        } else if ("traffic".equals(poiType)) {
            imageView.setImageResource(R.drawable.ic_line_traffic);
        }
    }

    /**
     * Only stores the list; nothing is redrawn here.
     */
    @Override
    public void onResponse(List<LineDetailTarget> list) {
        mTargetList = list;
    }

    @Override
    public void onResponse(DestinationNodeWrapper wrapper) {

    }

    /**
     * This activity is itself subscribed to LineUpdateEvent, so posting it also reloads the target
     * list here, as well as notifying any other subscribers.
     */
    @Override
    public void onResponse() {
        EventBus.getDefault().post(new LineUpdateEvent());
    }

    /**
     * Presenter messages are shown as toasts, either as text or as a string resource id.
     */
    @Override
    public void showPop(String msg) {
        ToastUtil.showToast(this, msg);
    }

    @Override
    public void showPop(int stringId) {
        ToastUtil.showToast(this, stringId);
    }
}
