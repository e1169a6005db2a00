/*
 * Lets the user collect destinations from a foreign page and a domestic page in a ViewPager, then
 * start or extend a travel line. Each CitySelectEvent received adds or removes an entry in the
 * selection adapter. updateBottomView then refreshes the bottom bar and pushes the same selection
 * list to both fragments. The radio group and the pager drive each other through
 * onCheckedChangeListener and PagerAdapter.onPageSelected. The Next click turns the selection into
 * a LineListInfo draft with joined POI ids and a generated title; with no line id it opens the
 * line editor, otherwise the presenter adds the ids to the existing line and its onResponse()
 * posts a LineUpdateEvent on which this activity finishes.
 */
package com.lorraro.program.ui.destination;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorraro.program.R;
import com.lorraro.program.data.entity.destination.DestinationInfo;
import com.lorraro.program.data.entity.line.LineListInfo;
import com.lorraro.program.data.event.CitySelectEvent;
import com.lorraro.program.data.event.LineOpEvent;
import com.lorraro.program.data.event.LineUpdateEvent;
import com.lorraro.program.ui.UiHelper;
import com.lorraro.program.ui.base.BaseActivity;
import com.lorraro.program.ui.destination.adapter.DestSelectAdapter;
import com.lorraro.program.ui.destination.presenter.DestPresenter;
import com.lorraro.program.ui.destination.view.DestView;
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

/**
 * 类名：DestinationTopActivity.java
 * 类描述：首页选目的地界面
 */
@ContentView(R.layout.activity_destination_top)
public class DestinationTopActivity extends BaseActivity implements DestView {

    private static final String TAG = "DestinationTopActivity";

    @ViewInject(R.id.RecyclerView_Select)
    private RecyclerView mRecyclerViewSelect;

    @ViewInject(R.id.RadioGroup_Top_Destination)
    private RadioGroup mRgTopDestination;

    @ViewInject(R.id.ViewPager)
    private ViewPager mViewPager;

    @ViewInject(R.id.RelativeLayout_Bottom)
    private RelativeLayout mRlBottom;

    @ViewInject(R.id.TextView_Count)
    private TextView mTvCount;

    /** 新规路线id,已有路线需要知道哪个路线来添加 */
    private String mLineId;

    private ForeignListFragment mForeignListFragment;
    private DomesticListFragment mDomesticListFragment;
    private PagerAdapter mPagerAdapter;

    private DestSelectAdapter mSelectAdapter;

    private DestPresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts until onDestroy, so selection and line events are received even while
        // another screen is on top of this one.
        EventBus.getDefault().register(this);

        mLineId = getIntent().getStringExtra("line_id");

        if (savedInstanceState != null) {
            // A restored state wins over the intent extra; onSaveInstanceState writes the value
            // back under the same key, so a recreated activity still knows which line to extend.
            mLineId = savedInstanceState.getString("line_id");
        }

        initViews();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("line_id", mLineId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 在Fragment发布目的地选中或删除事件，更新选中列表
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventUpdateSelectList(CitySelectEvent event) {
        DestinationInfo info = event.getDestinationInfo();
        // Op type 1 adds the entry; every other value deletes it.
        if (event.getOpType() == 1) {
            mSelectAdapter.addData(info);
        } else {
            mSelectAdapter.deleteData(info);
        }
        updateBottomView();
    }

    /**
     * 线路更新后，关闭当前界面
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventLineUpdate(LineUpdateEvent event) {
        // Also reached from this activity's own onResponse(), which posts LineUpdateEvent after
        // targets were added to an existing line.
        finish();
    }

    /**
     * 线路操作后，关闭当前界面
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventLineUpdate(LineOpEvent event) {
        finish();
    }

    /**
     * 更新底部View
     */
    private void updateBottomView() {
        List<DestinationInfo> selectList = mSelectAdapter.getSelectList();
        if (selectList == null || selectList.isEmpty()) {
            // With nothing selected the bar is hidden and neither the count nor the scroll is
            // updated.
            mRlBottom.setVisibility(View.GONE);
        } else {
            mRlBottom.setVisibility(View.VISIBLE);
            // For three selected entries this shows （已选3个）; the strip then scrolls to its last
            // item so the newest addition is visible.
            mTvCount.setText(String.format("（已选%d个）", selectList.size()));
            mRecyclerViewSelect.smoothScrollToPosition(mSelectAdapter.getItemCount() - 1);
        }

        // Both pages receive the same list even when not shown; the fragment fields used here are
        // the instances rebound in PagerAdapter.instantiateItem.
        mForeignListFragment.setSelectList(selectList);
        mDomesticListFragment.setSelectList(selectList);
    }

    /**
     * 初始化View
     */
    private void initViews() {
        // 初始化Toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mPresenter = new DestPresenter(this);
        // 国内和国外列表fragment
        mForeignListFragment = ForeignListFragment.newInstance(mLineId);
        mDomesticListFragment = DomesticListFragment.newInstance(mLineId);

        // 初始化ViewPager
        mPagerAdapter = new PagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mPagerAdapter);
        // With only two pages, both stay attached, so onViewCreated and its load are not rerun
        // when swiping back and forth.
        mViewPager.setOffscreenPageLimit(2);
        // The adapter doubles as page listener so that swiping ticks the matching radio button.
        mViewPager.addOnPageChangeListener(mPagerAdapter);

        // 初始化选中列表Adapter
        mSelectAdapter = new DestSelectAdapter(this);
        mRecyclerViewSelect.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mRecyclerViewSelect.setAdapter(mSelectAdapter);
    }

    /**
     * 处理点击事件
     * @param view 点击的view
     */
    @Event({R.id.ImageButton_Search, R.id.LinearLayout_Next})
    private void click(View view) {
        switch (view.getId()) {
            case R.id.ImageButton_Search:
                // 开启搜索热门目的地界面
                UiHelper.toDestinationSearchActivity(this, 1);
                break;
            case R.id.LinearLayout_Next:
                // 开启选点界面
                // 提前生成题目
                List<DestinationInfo> selectList = mSelectAdapter.getSelectList();
                LineListInfo infoTemp = new LineListInfo();
                // The draft's cover is the first selected entry's image.
                infoTemp.setCoverImageUrl(selectList.get(0).getImage());
                StringBuilder sb = new StringBuilder();
                List<String> nameList = new ArrayList<>();
                for (DestinationInfo info : selectList) {
                    // Ids are joined with a trailing comma that is cut off below, e.g. ids 11 and
                    // 12 give "11,12," and then "11,12".
                    sb.append(info.getPoiId()).append(",");
                    // nameList keeps each target name once, in first-seen order; its size picks
                    // the title form below.
                    if (!nameList.contains(info.getTargetName())) {
                        nameList.add(info.getTargetName());
                    }
                }
                String targetPoiIds = sb.toString();
                infoTemp.setGatherTargetPoiIds(targetPoiIds.substring(0, targetPoiIds.length() - 1));

                Logger.d(TAG, "nameList = " + nameList.toString());
                String title ;
                // One target name with up to three picks lists the pick names, e.g. A、B之旅; one
                // name with more picks uses that name alone; two names list both; three or more
                // give the first two plus a count, e.g. four names yield X、Y等4国之旅.
                if (nameList.size() == 1) {
                    if (selectList.size() <= 3) {
                        sb = new StringBuilder();
                        for (DestinationInfo info : selectList) {
                            sb.append(info.getName()).append("、");
                        }
                        title = sb.toString();
                        // Drops the trailing 、 before adding 之旅.
                        title = title.substring(0, title.length() - 1) + "之旅";
                    } else {
                        title = nameList.get(0) + "之旅";
                    }
                } else if (nameList.size() == 2) {
                    title = nameList.get(0) + "、" +  nameList.get(1) + "之旅";
                } else {
                    title = nameList.get(0) + "、" +  nameList.get(1) + "等" + nameList.size() + "国之旅";

                }
                infoTemp.setTitle(title);

                // A null or empty line id means a new line, so the whole draft goes to the editor;
                // otherwise only the joined ids are sent and the title built above is not used.
                if (TextUtils.isEmpty(mLineId)) {
                    UiHelper.toLineEditActivity(this, infoTemp, 1);
                } else {
                    mPresenter.addLineTarget(mLineId, targetPoiIds.substring(0, targetPoiIds.length() - 1));
                }
                break;
        }
    }

    @Event(type = RadioGroup.OnCheckedChangeListener.class,
            value = R.id.RadioGroup_Top_Destination)
    private void onCheckedChangeListener(RadioGroup group, int checkedId) {
        // Foreign maps to page 0 and domestic to page 1, matching PagerAdapter.getItem.
        if (checkedId == R.id.RadioButton_Foreign) {
            mViewPager.setCurrentItem(0, true);
        } else if (checkedId == R.id.RadioButton_Domestic) {
            mViewPager.setCurrentItem(1, true);
        }
    }

    @Override
    public void onResponse(List<DestinationInfo> list) {
        // ignore
    }

    /**
     * The posted event also reaches onEventLineUpdate here, which finishes the activity.
     */
    @Override
    public void onResponse() {
        // 发布更新线路事件
        EventBus.getDefault().post(new LineUpdateEvent());
    }

    @Override
    public void showPop(String msg) {
        ToastUtil.showToast(this, msg);
    }

    @Override
    public void showPop(int msgResId) {
        ToastUtil.showToast(this, msgResId);
    }

    /**
     * 页面切换适配器
     */
    class PagerAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {

        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Hands back the fragments built in initViews rather than creating new ones;
            // FragmentPagerAdapter calls this only when its FragmentManager has no fragment for
            // the position.
            return position == 0 ? mForeignListFragment : mDomesticListFragment;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super may return a fragment the FragmentManager already holds, for instance one
            // restored after the activity was recreated, so the fields are rebound to the instance
            // actually shown; otherwise setSelectList would go to the unattached instances created
            // in initViews.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            if (position == 0) {
                mForeignListFragment = (ForeignListFragment) fragment;
            } else {
                mDomesticListFragment = (DomesticListFragment) fragment;
            }
            return fragment;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            if (position == 0) {
                // Checking the radio button fires onCheckedChangeListener, whose setCurrentItem
                // targets the page already shown, so the two listeners do not loop.
                mRgTopDestination.check(R.id.RadioButton_Foreign);
            } else if (position == 1) {
                mRgTopDestination.check(R.id.RadioButton_Domestic);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }
}
