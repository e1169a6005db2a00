/*
 * Full-screen photo viewer: it pages through the photo list in a PhotoPagerInfo, received as an
 * intent extra or restored from saved state, and shows the current page as "n/total" in the
 * toolbar. The page-change listener keeps mIndex in step with the pager, and the share and
 * download buttons both act on the photo at mIndex. Tapping a photo flips mIsShowMoreView and
 * re-applies it to the action bar and the uploader panel. When the info's from-type is 1, both
 * panels start hidden.
 */
package com.lorraro.program.ui.line;

import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.githang.statusbar.StatusBarCompat;
import com.lorraro.program.R;
import com.lorraro.program.data.entity.common.PhotoPagerInfo;
import com.lorraro.program.ui.base.BaseActivity;
import com.lorraro.program.ui.common.PhotoDownloadDialog;
import com.lorraro.program.ui.common.SharePhotoDialog;
import com.lorraro.program.utils.Logger;
import com.lorraro.program.utils.PhotoUtil;
import com.lorraro.program.wbapi.WbShareUtils;
import com.lorraro.program.widget.PhotoViewPager;
import com.lorraro.program.wxapi.WeixinShareUtils;

import java.util.List;

import me.relex.photodraweeview.OnPhotoTapListener;
import me.relex.photodraweeview.PhotoDraweeView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 查看大图Activity
 */
@ContentView(R.layout.activity_photo_pager)
public class PhotoPagerActivity extends BaseActivity {

    private static final String TAG = "PhotoPagerActivity";

    //启动Activity所需的参数
    public static final String EXTRA_KEY_PAGER_INFO = "pager_info";

    @ViewInject(R.id.Toolbar)
    private Toolbar mToolbar;
    @ViewInject(R.id.ViewPager)
    private PhotoViewPager mViewPager;
    @ViewInject(R.id.TextView_Title)
    private TextView mTvTitle;
    @ViewInject(R.id.SimpleDraweeView_Avatar)
    private SimpleDraweeView mImgAvatar;
    @ViewInject(R.id.TextView_Nickname)
    private TextView mTvNickname;
    @ViewInject(R.id.LinearLayout_More_View)
    private LinearLayout mLlMoreView;
    @ViewInject(R.id.RelativeLayout_User_View)
    private RelativeLayout mRlUserView;

    private PhotoPagerInfo mPagerInfo;
    private PhotoPagerAdapter mAdapter;
    private int mIndex; //当前position

    private boolean mIsShowMoreView = true; //控制显示，隐藏

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置沉浸式状态栏
        StatusBarCompat.setStatusBarColor(this, Color.BLACK, false);
        // Finds the first child of the window's content frame, which is the inflated layout, and
        // sets fitsSystemWindows on it so the layout is padded to sit below the black status bar.
        ViewGroup contentFrameLayout = (ViewGroup) findViewById(android.R.id.content);
        View parentView = contentFrameLayout.getChildAt(0);
        if (parentView != null) {
            parentView.setFitsSystemWindows(true);
        }

        mPagerInfo = getIntent().getParcelableExtra(EXTRA_KEY_PAGER_INFO);
        // A saved bundle takes priority over the intent extra, so the info written in
        // onSaveInstanceState is the one used after the activity is recreated.
        if (savedInstanceState != null) {
            //Activity被销毁后再启动会到这里来
            mPagerInfo = savedInstanceState.getParcelable(EXTRA_KEY_PAGER_INFO);
        }
        initViews();
    }

    /**
     * 备份一下数据，在onCreate方法中恢复
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(EXTRA_KEY_PAGER_INFO, mPagerInfo);
    }

    private void initViews() {
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Logger.d(TAG, "PhotoPagerInfo = " + mPagerInfo.toString());
        mAdapter = new PhotoPagerAdapter(mPagerInfo.getPhotoList());
        mViewPager.setAdapter(mAdapter);
        // The position from the info is 0-based. The indicator is drawn here because
        // setCurrentItem(0) on a new pager does not trigger onPageSelected, so the title would
        // otherwise stay blank on the first page.
        mIndex = mPagerInfo.getPosition();
        updateIndicator(mIndex + 1, mViewPager.getAdapter().getCount());
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mIndex = position;
                updateIndicator(mIndex + 1, mViewPager.getAdapter().getCount());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mViewPager.setCurrentItem(mIndex);

        if (mPagerInfo.getFromType() == 1) { //查找照片
            mLlMoreView.setVisibility(View.GONE);
            mRlUserView.setVisibility(View.GONE);
        } else {
            // mIsShowMoreView starts as true, so on this path both panels are first shown and
            // filled with the uploader's avatar and nickname.
            displayMoreView();
        }
    }

    /**
     * Takes a 1-based position: with mIndex 2 and five photos, the title reads "3/5".
     */
    private void updateIndicator(int position, int total) {
        mTvTitle.setText(String.format("%d/%d", position, total));
    }

    private void displayShowInfo() {
        // The avatar is loaded only when a URI string is present; the nickname line is set in
        // every case.
        if (!TextUtils.isEmpty(mPagerInfo.getUserAvatar())) {
            Uri coverUri = Uri.parse(mPagerInfo.getUserAvatar());
            mImgAvatar.setImageURI(coverUri);
        }
        mTvNickname.setText(String.format("%s 上传", mPagerInfo.getNickname()));
    }

    private void displayMoreView() {
        if (mIsShowMoreView) {
            mLlMoreView.setVisibility(View.VISIBLE);
            mRlUserView.setVisibility(View.VISIBLE);
            displayShowInfo();
        } else {
            mLlMoreView.setVisibility(View.GONE);
            mRlUserView.setVisibility(View.GONE);
        }
    }

    @Event(value = {R.id.ImageButton_Share, R.id.ImageButton_Download})
    private void click(View v) {
        switch (v.getId()) {
            case R.id.ImageButton_Share:
                showShareDialog();
                break;
            case R.id.ImageButton_Download:
                // Saves the photo on the current page, then shows the download dialog straight
                // after the call returns.
                PhotoUtil.SaveImageFromDataSource(this, mPagerInfo.getPhotoList().get(mIndex));
                PhotoDownloadDialog dialog = new PhotoDownloadDialog(this);
                dialog.show();
                break;
        }
    }

    private void showShareDialog() {
        // The URL is captured when the dialog opens, so each share option sends that photo even if
        // the page changes while the dialog is up.
        final String imageUrl = mPagerInfo.getPhotoList().get(mIndex);
        SharePhotoDialog dialog = new SharePhotoDialog(this);
        dialog.setOnShareClick(new SharePhotoDialog.OnShareClick() {
            @Override
            public void onWxShare() {
                //分享到微信好友
                WeixinShareUtils.sharePhotoToWeixin(PhotoPagerActivity.this, imageUrl, false);
            }

            @Override
            public void onCircles() {
                //分享到微信朋友圈
                WeixinShareUtils.sharePhotoToWeixin(PhotoPagerActivity.this, imageUrl, true);
            }

            @Override
            public void onWbShare() {
                //分享到微博
                WbShareUtils.shareToWB(PhotoPagerActivity.this, "", "", "", imageUrl);
            }
        });
        dialog.show();
    }

    /**
     * Adapter that inflates one zoomable photo view per page. It returns the inflated view itself
     * as the page key, which is why isViewFromObject compares by identity and destroyItem casts
     * the key back to a View.
     */
    private class PhotoPagerAdapter extends PagerAdapter {

        private List<String> mDataList;

        public PhotoPagerAdapter(List<String> list) {
            this.mDataList = list;
        }

        @Override
        public int getCount() {
            return mDataList != null ? mDataList.size() : 0;
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            View view = LayoutInflater.from(PhotoPagerActivity.this)
                    .inflate(R.layout.list_item_photo_pager, null);
            final PhotoDraweeView photoDraweeView = (PhotoDraweeView) view
                    .findViewById(R.id.PhotoDraweeView);

            Uri uri;
            if (mDataList.get(position).startsWith("http")) {
                uri = Uri.parse(mDataList.get(position));
            } else {
                uri = Uri.parse("file://" + mDataList.get(position));
            }

            PipelineDraweeControllerBuilder controller = Fresco
                    .newDraweeControllerBuilder();
            controller.setUri(uri);
            controller.setOldController(photoDraweeView.getController());
            controller.setControllerListener(new BaseControllerListener<ImageInfo>() {
                @Override
                public void onFinalImageSet(String id, ImageInfo imageInfo,
                                            Animatable animatable) {
                    super.onFinalImageSet(id, imageInfo, animatable);
                    // Once the image is decoded, its real width and height are passed to the zoom
                    // view, which needs them to scale the photo.
                    if (imageInfo != null) {
                        photoDraweeView.update(imageInfo.getWidth(),
                                imageInfo.getHeight());
                    }
                }
            });
            photoDraweeView.setController(controller.build());
            photoDraweeView.setOnPhotoTapListener(new OnPhotoTapListener() {
                @Override
                public void onPhotoTap(View view, float x, float y) {
                    // Every tap on any page flips the shared flag and re-applies it, so the panels
                    // toggle between shown and hidden.
                    mIsShowMoreView = !mIsShowMoreView;
                    displayMoreView();
                }
            });
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
