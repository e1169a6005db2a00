/*
 * Shows the hot destinations under a chosen place, either as a three-column grid or as map
 * markers, and lets the user gather several of them in a selection bar before going on to a line.
 * The presenter loads the list into the grid adapter, and drawMarket builds the markers from that
 * same adapter list, so the grid and the map share the same DestinationInfo objects and their
 * select flags. Every selection change arrives as a CitySelectEvent, including the ones this
 * activity posts itself from marker taps, and each one updates the bar adapter and the bottom
 * count. The Next button turns the selection into a LineListInfo and either opens the line editor
 * or, when a line id was passed in, adds the targets to that line.
 */
package com.lorraro.program.ui.destination;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.bingoogolapple.refreshlayout.BGARefreshViewHolder;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.lorraro.program.R;
import com.lorraro.program.data.entity.destination.DestinationInfo;
import com.lorraro.program.data.entity.destination.DestinationTransInfo;
import com.lorraro.program.data.entity.line.LineListInfo;
import com.lorraro.program.data.event.CitySelectEvent;
import com.lorraro.program.data.event.CountrySelectEvent;
import com.lorraro.program.data.event.LineOpEvent;
import com.lorraro.program.data.event.LineUpdateEvent;
import com.lorraro.program.ui.UiHelper;
import com.lorraro.program.ui.base.BaseActivity;
import com.lorraro.program.ui.destination.adapter.DestListAdapter;
import com.lorraro.program.ui.destination.adapter.DestSelectAdapter;
import com.lorraro.program.ui.destination.presenter.DestPresenter;
import com.lorraro.program.ui.destination.view.DestView;
import com.lorraro.program.utils.BitmapUtil;
import com.lorraro.program.utils.Logger;
import com.lorraro.program.utils.ToastUtil;
import com.lorraro.program.widget.LoadingView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_destination_below)
public class DestinationBelowActivity extends BaseActivity implements DestView {

    private static final String TAG = "DestinationBelowActivity";

    /**
     * Intent and saved-state key for the DestinationInfo whose name is the title and whose poi id
     * is the parent for the hot list; onSaveInstanceState reuses it as the Bundle key.
     */
    public static final String EXTRA_KEY_DEST_INFO = "dest_info";
    /**
     * Key for the DestinationTransInfo whose list seeds the selection bar in initViews.
     */
    public static final String EXTRA_KEY_DEST_TRANS_INFO = "dest_trans_info";

    @ViewInject(R.id.MapView)
    private MapView mMapView;

    @ViewInject(R.id.BGARefreshLayout)
    private BGARefreshLayout mBGARefreshLayout;

    @ViewInject(R.id.LoadingView)
    private LoadingView mLoadingView;

    @ViewInject(R.id.RecyclerView)
    private RecyclerView mRecyclerView;
    private DestListAdapter mAdapter;

    @ViewInject(R.id.RecyclerView_Select)
    private RecyclerView mRecyclerViewSelect;
    private DestSelectAdapter mSelectAdapter;

    private DestinationInfo mDestInfo;
    private DestinationTransInfo mDestTransInfo;
    /**
     * Line that the selection is added to; when it is empty, Next opens the line editor instead.
     */
    private String mLineId;

    private DestPresenter mPresenter;

    private AMap mAMap;

    /**
     * True while the grid is showing and false while the map is; changeView reads it to choose the
     * visible view and the option icon.
     */
    private boolean mIsShowList = true;

    @ViewInject(R.id.RelativeLayout_Bottom)
    private RelativeLayout mRlBottom;

    @ViewInject(R.id.TextView_Count)
    private TextView mTvCount;

    @ViewInject(R.id.TextView_Title)
    private TextView mTvTitle;

    @ViewInject(R.id.ImageView_City_Option)
    private ImageView mImgOption;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EventBus.getDefault().register(this);

        // Extras give the first values, and a saved bundle overrides all three, so a recreated
        // activity keeps a country switched to through CountrySelectEvent rather than the one it
        // started with.
        mDestInfo = getIntent().getParcelableExtra(EXTRA_KEY_DEST_INFO);
        mDestTransInfo = getIntent().getParcelableExtra(EXTRA_KEY_DEST_TRANS_INFO);
        mLineId = getIntent().getStringExtra("line_id");

        if (savedInstanceState != null){
            mDestInfo = savedInstanceState.getParcelable(EXTRA_KEY_DEST_INFO);
            mDestTransInfo = savedInstanceState.getParcelable(EXTRA_KEY_DEST_TRANS_INFO);
            mLineId = savedInstanceState.getString("line_id");
        }

        // The map view gets back the same bundle it wrote in onSaveInstanceState, and it is
        // created before initViews, whose initMap asks it for the map.
        mMapView.onCreate(savedInstanceState);

        initViews();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        mMapView.onSaveInstanceState(outState);
        outState.putParcelable(EXTRA_KEY_DEST_INFO, mDestInfo);
        outState.putParcelable(EXTRA_KEY_DEST_TRANS_INFO, mDestTransInfo);
        outState.putString("line_id", mLineId);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each lifecycle call is passed on to the map view, because the map SDK's MapView needs
        // these calls to draw and to release its resources.
        mMapView.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();

        // Unregistering only in onDestroy, to match the registration in onCreate, lets events
        // reach this activity while it is paused behind another screen, such as the search screen
        // posting a pick.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventLineUpdate(LineOpEvent event){
        // Any line operation elsewhere closes this screen.
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventUpdateCountry(CountrySelectEvent event){
        // Switching country replaces the parent, returns to the grid and reloads the hot list for
        // the new poi id; the grid keeps its old items until onResponse replaces them.
        mDestInfo = event.getDestinationInfo();
        mTvTitle.setText(mDestInfo.getName());
        mIsShowList = true;
        changeView();

        mPresenter.loadHotDestList(mDestInfo.getPoiId());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventUpdateSelectList(CitySelectEvent event){

        DestinationInfo info = event.getDestinationInfo();

        int opType = event.getOpType();

        // Op type 1 adds to the bar and every other type removes from it. Type 3 also clears the
        // select flag of the matching grid item by poi id. Marker taps post types 1 and 2 after
        // flipping the flag themselves, so only type 3 needs this pass over the list.
        if (opType == 1){
            mSelectAdapter.addData(info);
        }else{
            mSelectAdapter.deleteData(info);

            if (opType == 3){
                List<DestinationInfo> list = mAdapter.getDestList();
                if (list == null || list.isEmpty()){
                    // The bar count is still refreshed before this early return.
                    updateBottomView();
                    return;
                }

                for (DestinationInfo data : list){
                    if (data.getPoiId().equals(info.getPoiId())){
                        data.setSelect(false);
                    }
                }

                mAdapter.notifyDataSetChanged();

                // Markers hold their select state in their icon bitmap, so the map is redrawn only
                // while it is the visible view; changeView redraws it on the next switch in any
                // case.
                if (!mIsShowList){
                    drawMarket();
                }
            }
        }

        updateBottomView();
    }

    /**
     * Sets up the toolbar, grid, pull-to-refresh, selection bar and map in that order. It expects
     * mDestInfo and mDestTransInfo to be set already from the intent or the saved state.
     */
    private void initViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });

        mTvTitle.setText(mDestInfo.getName());

        mPresenter = new DestPresenter(this);

        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new DestListAdapter(this, false);

        mRecyclerView.setAdapter(mAdapter);

        //设置刷新
        BGARefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(this, false);
        mBGARefreshLayout.setRefreshViewHolder(refreshViewHolder);

        mBGARefreshLayout.setDelegate(new BGARefreshLayout.BGARefreshLayoutDelegate() {
            @Override
            public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
                mPresenter.loadHotDestList(mDestInfo.getPoiId());
            }

            @Override
            public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
                return false;
            }
        });

        // Only onResponse(list) hides this first-load indicator; showPop ends refreshing but
        // leaves the indicator as it is.
        mLoadingView.showLoading();
        mPresenter.loadHotDestList(mDestInfo.getPoiId());

        mRecyclerViewSelect.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mSelectAdapter = new DestSelectAdapter(this);
        mRecyclerViewSelect.setAdapter(mSelectAdapter);

        // Seeds the bar with the destinations passed in the trans info, then shows or hides the
        // bottom bar for that starting count.
        mSelectAdapter.setDataList(mDestTransInfo.getList());

        updateBottomView();

        initMap();
    }

    /**
     * Hides the bottom bar when nothing is selected. Otherwise it shows the count, so three items
     * give （已选3个）, and scrolls the bar to its last position (item count minus one).
     */
    private void updateBottomView(){
        List<DestinationInfo> selectList = mSelectAdapter.getSelectList();
        if (selectList == null || selectList.isEmpty()){
            mRlBottom.setVisibility(View.GONE);
        }else{
            mRlBottom.setVisibility(View.VISIBLE);
            mTvCount.setText(String.format("（已选%d个）", selectList.size()));
            mRecyclerViewSelect.smoothScrollToPosition(mSelectAdapter.getItemCount() - 1);
        }
    }

    private void initMap(){
        mAMap = mMapView.getMap();
        // A tap flips the DestinationInfo that drawMarket stored on the marker and posts a
        // CitySelectEvent, 2 to deselect or 1 to select, which onEventUpdateSelectList handles to
        // update the bar. It then refreshes the grid, which holds the same object, and swaps only
        // this marker's icon instead of redrawing every marker.
        mAMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                DestinationInfo destInfo = (DestinationInfo) marker.getObject();
                if (destInfo.isSelect()){
                    destInfo.setSelect(false);
                    EventBus.getDefault().post(new CitySelectEvent(destInfo, 2));
                }else{
                    destInfo.setSelect(true);
                    EventBus.getDefault().post(new CitySelectEvent(destInfo, 1));
                }

                mAdapter.notifyDataSetChanged();

                Bitmap bitmap = BitmapUtil.convertViewToBitmap(getMarkerView(destInfo));
                marker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));

                // Returning true consumes the tap, so the map skips its default marker handling.
                return true;
            }
        });

    }

    /**
     * Clears the map and adds one marker for each item in the grid's current list that has
     * coordinates, attaching the DestinationInfo to its marker for the click listener.
     */
    private void drawMarket(){
        mAMap.clear();

        List<DestinationInfo> list = mAdapter.getDestList();
        if (list == null || list.isEmpty()){
            return;
        }

        for (DestinationInfo destInfo : list){

            if (destInfo.getGeo() == null){
                continue;
            }

            Bitmap bitmap = BitmapUtil.convertViewToBitmap(getMarkerView(destInfo));

            LatLng latLng = new LatLng(destInfo.getGeo().getLat(), destInfo.getGeo().getLng());

            Marker marker = mAMap.addMarker(new MarkerOptions().position(latLng).title(destInfo.getName()).icon(BitmapDescriptorFactory
                    .fromBitmap(bitmap)));

            marker.setObject(destInfo);
        }
        // Centers on the first entry only when it has coordinates; the zoom of 6 is applied either
        // way.
        if (list.get(0).getGeo() != null){
            mAMap.moveCamera(CameraUpdateFactory
                    .changeLatLng(new LatLng(list.get(0).getGeo().getLat(), list.get(0).getGeo().getLng())));
        }
        mAMap.moveCamera(CameraUpdateFactory
                .zoomTo(6));
    }

    /**
     * Inflates a new marker layout on each call, labelled with the name and given the active or
     * normal background from the select flag; callers turn it into a bitmap icon.
     */
    private View getMarkerView(DestinationInfo destInfo){
        View view = getLayoutInflater().inflate(R.layout.layout_destination_map, null);
        TextView tvName = (TextView) view.findViewById(R.id.TextView_Name);
        tvName.setText(destInfo.getName());

        if (destInfo.isSelect()){
            tvName.setBackgroundResource(R.drawable.ic_destination_map_active);
        }else{
            tvName.setBackgroundResource(R.drawable.ic_destination_map_normal);
        }

        return view;
    }

    @Event({R.id.ImageButton_Search, R.id.TextView_Title ,R.id.ImageView_City_Option, R.id.LinearLayout_Next})
    private void click(View v){
        switch (v.getId()){
            case R.id.ImageButton_Search:{
                // Type 1 makes the search screen post its pick as a CitySelectEvent with op 1,
                // which onEventUpdateSelectList receives here.
                UiHelper.toDestinationSearchActivity(this, 1);
                break;
            }
            case R.id.TextView_Title:{
                UiHelper.toDestinationTextActivity(this);
                break;
            }

            case R.id.ImageView_City_Option:{
                mIsShowList = !mIsShowList;

                changeView();

                break;
            }
            case R.id.LinearLayout_Next:{
                // The poi ids of the selection are joined with commas and the trailing comma is
                // cut off, so ids a and b give "a,b". The first item's image becomes the cover.
                List<DestinationInfo> selectList = mSelectAdapter.getSelectList();

                LineListInfo lineInfo = new LineListInfo();

                lineInfo.setCoverImageUrl(selectList.get(0).getImage());

                StringBuilder gatherInfosIdString = new StringBuilder();
                List<String> nameList = new ArrayList<>();

                // nameList keeps the distinct target names in the order first seen, and its size
                // decides the shape of the title.
                for (DestinationInfo info : selectList){
                    gatherInfosIdString.append(info.getPoiId()).append(",");

                    if (!nameList.contains(info.getTargetName())){
                        nameList.add(info.getTargetName());
                    }
                }

                String poiIds = gatherInfosIdString.toString();
                lineInfo.setGatherTargetPoiIds(poiIds.substring(0, poiIds.length() -1));

                Logger.d(TAG, "nameList = " + nameList.toString());
                String title;
                // With one target and more than three picks, the title is that target name plus
                // 之旅. With one target and up to three picks, the city names are joined with 、, so
                // A and B give A、B之旅. Two targets give both names, and three or more give the
                // first two plus 等, the count and 国之旅.
                if (nameList.size() == 1){
                    if (selectList.size() > 3){
                        title = nameList.get(0) + "之旅";
                    }else{
                        StringBuilder names = new StringBuilder();

                        for (DestinationInfo info : selectList){
                            names.append(info.getName()).append("、");
                        }

                        title = names.toString();
                        title = title.substring(0, title.length() - 1) + "之旅";
                    }
                }else if (nameList.size() == 2){
                    title = nameList.get(0) + "、" + nameList.get(1) + "之旅";
                }else {
                    title = nameList.get(0) + "、" + nameList.get(1) + "等" + nameList.size() + "国之旅";
                }

                lineInfo.setTitle(title);

                // Without a line id, the editor opens with the prepared info. With one, only the
                // id string goes to the presenter, and the title and cover are not used.
                if (TextUtils.isEmpty(mLineId)){
                    UiHelper.toLineEditActivity(this, lineInfo, 1);
                }else{
                    mPresenter.addLineTarget(mLineId, poiIds.substring(0, poiIds.length() -1));
                }

                break;
            }
        }
    }

    /**
     * Switches between the refresh layout and the map and changes the option icon; showing the map
     * always redraws the markers.
     */
    private void changeView() {
        if (mIsShowList){
            mImgOption.setImageResource(R.drawable.ic_city_map);
            mBGARefreshLayout.setVisibility(View.VISIBLE);
            mMapView.setVisibility(View.GONE);
        }else{
            mImgOption.setImageResource(R.drawable.ic_city_list);
            mBGARefreshLayout.setVisibility(View.GONE);
            mMapView.setVisibility(View.VISIBLE);

            drawMarket();
        }
    }

    @Override
    public void showPop(String msg) {
        // Ends any pull-to-refresh in progress so the refresh header does not stay open once the
        // message is shown.
        mBGARefreshLayout.endRefreshing();
        ToastUtil.showToast(this, msg);
    }

    @Override
    public void showPop(int msgId) {
        mBGARefreshLayout.endRefreshing();
        ToastUtil.showToast(this, msgId);
    }

    @Override
    public void onResponse(List<DestinationInfo> list) {

        // A loaded list hides the first-load indicator, stops refreshing and replaces the grid
        // data; the map keeps its old markers until the next drawMarket.
        mLoadingView.hide();
        mBGARefreshLayout.endRefreshing();
        mAdapter.setData(list);
    }

    @Override
    public void onResponse() {
        // Tells other screens that the line changed, then closes.
        EventBus.getDefault().post(new LineUpdateEvent());

        finish();
    }
}
