/*
 * Shows one bill entry read from a LineAccountInfo parcel: amount and unit, a highlighted spend
 * category, an optional photo and remark, the formatted spend time and a horizontal list of
 * related users. The entry comes from the intent extra or, after recreation, from saved state, and
 * is saved back under the same key. initViews fills mSpendViews in a fixed order that
 * changeSpendType indexes into, then calls disPlayAccountInfo and binds the avatar adapter.
 * Tapping the photo area opens the photo pager with the single image when one exists.
 */
package com.lorraro.program.ui.line;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.githang.statusbar.StatusBarCompat;
import com.lorraro.program.R;
import com.lorraro.program.data.entity.common.PhotoPagerInfo;
import com.lorraro.program.data.entity.line.LineAccountInfo;
import com.lorraro.program.ui.UiHelper;
import com.lorraro.program.ui.base.BaseActivity;
import com.lorraro.program.ui.line.adapter.LineAccountDetailAvatarAdapter;
import com.lorraro.program.utils.DateUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 账单详情的界面
 */
@ContentView(R.layout.activity_line_account_detail)
public class LineAccountDetailActivity extends BaseActivity {

    private static final String TAG = LineAccountDetailActivity.class.getSimpleName();

    @ViewInject(R.id.TextView_Amount)
    private TextView mTvAmount;
    @ViewInject(R.id.TextView_Unit)
    private TextView mTvUnit;
    @ViewInject(R.id.RelativeLayout_Point)
    private RelativeLayout mRlPoint;
    @ViewInject(R.id.RelativeLayout_Buy)
    private RelativeLayout mRlBuy;
    @ViewInject(R.id.RelativeLayout_Eat)
    private RelativeLayout mRlEat;
    @ViewInject(R.id.RelativeLayout_Traffic)
    private RelativeLayout mRlTraffic;
    @ViewInject(R.id.RelativeLayout_Other)
    private RelativeLayout mRlOther;
    @ViewInject(R.id.SimpleDraweeView_Photo)
    private SimpleDraweeView mImgPhoto;
    @ViewInject(R.id.TextView_Remark)
    private TextView mTvRemark;
    @ViewInject(R.id.RecyclerView)
    private RecyclerView mRecyclerView;
    @ViewInject(R.id.TextView_Time)
    private TextView mTvTime;

    /**
     * Position is meaningful: 0 point, 1 buy, 2 eat, 3 traffic, 4 other, filled in that order by
     * initViews.
     */
    private List<RelativeLayout> mSpendViews = new ArrayList<>();
    private LineAccountDetailAvatarAdapter mAdapter;

    public static final String EXTRA_KEY_ACCOUNT_INFO = "account_info";

    private LineAccountInfo mAccountInfo;

    /**
     * Replaced from the entry in disPlayAccountInfo; equals is called on it there, so the entry's
     * spend type must be non-null.
     */
    private String mSpendType = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // 设置颜色
        StatusBarCompat.setStatusBarColor(this, -13814465, false);
        // 设置透明栏后，页面上移。通过以下代码，使页面避让状态栏
        ViewGroup contentFrameLayout = (ViewGroup) findViewById(android.R.id.content);
        // The first child of the content frame is the inflated layout root; the null check covers
        // an empty frame.
        View parentView = contentFrameLayout.getChildAt(0);
        if (parentView != null) {
            parentView.setFitsSystemWindows(true);
        }

        // Every display method dereferences mAccountInfo without a check, so one of the two
        // sources must supply the entry.
        mAccountInfo = getIntent().getParcelableExtra(EXTRA_KEY_ACCOUNT_INFO);

        if (savedInstanceState != null) {

            mAccountInfo = savedInstanceState.getParcelable(EXTRA_KEY_ACCOUNT_INFO);
        }

        initViews();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);

        outState.putParcelable(EXTRA_KEY_ACCOUNT_INFO, mAccountInfo);
    }

    private void initViews() {

        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });

        // The add order defines the index mapping and must run before disPlayAccountInfo, which
        // calls changeSpendType.
        mSpendViews.add(mRlPoint);
        mSpendViews.add(mRlBuy);
        mSpendViews.add(mRlEat);
        mSpendViews.add(mRlTraffic);
        mSpendViews.add(mRlOther);

        disPlayAccountInfo();

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mAdapter = new LineAccountDetailAvatarAdapter(this, false);
        mAdapter.setData(mAccountInfo.getRelatedUserList());
        mRecyclerView.setAdapter(mAdapter);
    }

    private void disPlayAccountInfo() {

        String amount = String.valueOf(mAccountInfo.getAmount());
        mTvAmount.setText(amount);
        mTvUnit.setText(mAccountInfo.getUnit());

        mSpendType = mAccountInfo.getSpendType();
        // An unrecognised type never calls changeSpendType, so all five circles keep their layout
        // backgrounds.
        if (mSpendType.equals("point")) {

            changeSpendType(0);

        } else if (mSpendType.equals("buy")) {

            changeSpendType(1);

        } else if (mSpendType.equals("eat")) {

            changeSpendType(2);

        } else if (mSpendType.equals("traffic")) {

            changeSpendType(3);

        } else if (mSpendType.equals("other")) {

            changeSpendType(4);
        }

        // The image string is parsed as a URI and loaded by the Fresco view; when empty, the view
        // keeps whatever the layout sets.
        if (!TextUtils.isEmpty(mAccountInfo.getImage())) {

            Uri coverUri = Uri.parse(mAccountInfo.getImage());
            mImgPhoto.setImageURI(coverUri);
        }

        if (TextUtils.isEmpty(mAccountInfo.getNote())) {

            mTvRemark.setVisibility(View.GONE);

        } else {

            mTvRemark.setVisibility(View.VISIBLE);
            mTvRemark.setText(mAccountInfo.getNote());
        }

        // The pattern gives a 24-hour clock with seconds.
        String spendTimeStr = DateUtil.format(mAccountInfo.getSpendTime(), "yyyy-MM-dd HH:mm:ss");
        mTvTime.setText(spendTimeStr);
    }

    /**
     * 改变花费类型
     *
     * @param spendType 花费类型
     */
    private void changeSpendType(int spendType) {

        // The bound 5 matches the size of mSpendViews; e.g. spendType 2 gives the eat view the
        // active background and resets the other four to normal.
        for (int i = 0; i < 5; i++) {

            if (i == spendType) {

                mSpendViews.get(i).setBackgroundResource(R.drawable.bg_oval_account_active);

            } else {

                mSpendViews.get(i).setBackgroundResource(R.drawable.bg_oval_account_normal);
            }
        }
    }

    /**
     * 点击事件
     *
     * @param v 哪个view
     */
    @Event(value = {R.id.RelativeLayout_Photo_View})
    private void click(View v) {

        switch (v.getId()) {

            case R.id.RelativeLayout_Photo_View:

                // Same emptiness test as in disPlayAccountInfo, so the pager opens only when there
                // is a photo to show.
                if (!TextUtils.isEmpty(mAccountInfo.getImage())) {

                    List<String> list = new ArrayList<>();
                    list.add(mAccountInfo.getImage());
                    // A one-item list with the start position at 0, the only valid index.
                    PhotoPagerInfo pagerInfo = new PhotoPagerInfo(list, 0);
                    pagerInfo.setFromType(1);

                    UiHelper.toPhotoPagerActivity(this, pagerInfo);
                }
                break;
        }
    }
}
