/*
 * Drives an auto-rotating image banner made of a ViewPager, a Slidedot indicator and a Handler
 * that advances the page every 3 s. The adapter reports Integer.MAX_VALUE pages and maps each page
 * to banner position % size, which gives endless forward paging. The page-change listener feeds
 * the handler: an idle state schedules the next advance, dragging pauses it, and every selected
 * page is sent back so the handler's counter follows manual swipes. Rotation is started by
 * updateImage or by the pager going idle. The handler reaches the controller only through a
 * WeakReference and ignores messages once the controller is collected.
 */
package com.lorraro.program.ui.discover.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorraro.program.R;
import com.lorraro.program.data.entity.discover.BannerInfo;
import com.lorraro.program.ui.UiHelper;
import com.lorraro.program.utils.StringUtil;
import com.lorraro.program.widget.Slidedot;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class DescoverBannerViewController {

    /**
     * Never null after the constructor; it is empty when no banners were given.
     */
    private List<BannerInfo> mBannerList;
    private Context mContext;

    private BannerAdapter mBannerAdapter;
    private Slidedot mSlideDot;
    private ViewPager mViewPager;
    private ImageHandler mImageHandler;

    /**
     * 构造方法
     *
     * @param context
     * @param rootView
     * @param dataList
     */
    public DescoverBannerViewController(Context context, View rootView, List<BannerInfo> dataList) {
        mContext = context;
        mViewPager = (ViewPager) rootView.findViewById(R.id.ViewPager_Banner);
        mSlideDot = (Slidedot) rootView.findViewById(R.id.Slidedot_Indicator);
        // Null and empty input both become a fresh empty list, so later size() and isEmpty() calls
        // never hit null. A non-empty list is kept by reference, not copied.
        if (dataList != null && dataList.size() > 0) {//有数据再添加
            mBannerList = dataList;
        } else {
            mBannerList = new ArrayList<>();
        }
        initData();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        mImageHandler = new ImageHandler(new WeakReference<>(this));
        mBannerAdapter = new BannerAdapter();
        mViewPager.setAdapter(mBannerAdapter);
        mViewPager.addOnPageChangeListener(mOnPageChangeListener);
        // One dot per real banner, not per virtual page. With no banners the adapter count is 0,
        // so no dots are shown.
        mSlideDot.setCount(mBannerAdapter.getCount() == 0 ? 0 : mBannerList.size());
        mSlideDot.setSelect(0);
        mSlideDot.requestLayout();
        mViewPager.setCurrentItem(0);
    }

    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int position) {
            mSlideDot.setSelect(position % mBannerList.size());
            // arg1 carries the virtual page index, which the handler stores as currentItem.
            mImageHandler.sendMessage(Message.obtain(mImageHandler, ImageHandler.MSG_PAGE_CHANGED, position, 0));
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            switch (state) {
                case ViewPager.SCROLL_STATE_IDLE: // 滑动停止
                    // 开始图片滚动
                    mImageHandler.sendEmptyMessageDelayed(ImageHandler.MSG_UPDATE_IMAGE, ImageHandler.MSG_DELAY);
                    break;
                case ViewPager.SCROLL_STATE_DRAGGING:
                    // Handling this message removes any pending advance and sends none, so
                    // rotation stays paused until the pager is idle again.
                    mImageHandler.sendEmptyMessage(ImageHandler.MSG_KEEP_SILENT);
                    break;
                case ViewPager.SCROLL_STATE_SETTLING:
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 更换图片
     */
    public void updateImage() {
        // Safe to call repeatedly in the sense that duplicate pending advances collapse on the
        // next handled message.
        mImageHandler.sendEmptyMessageDelayed(ImageHandler.MSG_UPDATE_IMAGE, ImageHandler.MSG_DELAY);
    }



    private class BannerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Returning 0 when empty means instantiateItem is never asked for a page, so its
            // modulo never divides by zero.
            return mBannerList.isEmpty() ? 0 : Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            container.removeView(view);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The view is inflated without a parent and added to the container below; destroyItem
            // removes it again.
            View view = LayoutInflater.from(mContext).inflate(R.layout.list_item_discover_banner, null);
            SimpleDraweeView bannerImage = (SimpleDraweeView) view.findViewById(R.id.SimpleDraweeView_Cover);
            // For example, page 5 with 3 banners shows banner 2.
            final BannerInfo bannerInfo = mBannerList.get(position % mBannerList.size());
            if (!TextUtils.isEmpty(bannerInfo.getImage())) {
                Uri imageUrl = Uri.parse(bannerInfo.getImage());
                bannerImage.setImageURI(imageUrl);
            }

            bannerImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The banner URL is appended to the site host. With an empty URL the tap does
                    // nothing.
                    if (!StringUtil.isEmpty(bannerInfo.getUrl())) {
                        String url = "https://m.tripsite.example" + bannerInfo.getUrl();
                        UiHelper.toBannerH5Activity(mContext, url);
                    }
                }
            });
            container.addView(view);
            return view;
        }
    }

    /**
     * 滚动图片 Handler
     */
    private static class ImageHandler extends Handler {

        protected static final int MSG_UPDATE_IMAGE = 1;
        protected static final int MSG_KEEP_SILENT = 2;
        protected static final int MSG_BREAK_SILENT = 3;
        protected static final int MSG_PAGE_CHANGED = 4;

        //间隔时间3s
        protected static final long MSG_DELAY = 3000;

        /**
         * The virtual page index of the last advance or selected page; it starts at 0, matching
         * the initial setCurrentItem(0).
         */
        private int currentItem = 0;
        /**
         * A weak reference, so that delayed messages in the queue don't keep the controller alive.
         */
        private WeakReference<DescoverBannerViewController> weakReference;
        protected ImageHandler(WeakReference<DescoverBannerViewController> wk) {
            weakReference = wk;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            DescoverBannerViewController activity = weakReference.get();
            if (activity == null) {
                //Activity已经回收，无需再处理UI了
                return;
            }
            //检查消息队列并移除未发送的消息，这主要是避免在复杂环境下消息出现重复等问题。
            if (activity.mImageHandler.hasMessages(MSG_UPDATE_IMAGE)) {
                activity.mImageHandler.removeMessages(MSG_UPDATE_IMAGE);
            }
            switch (msg.what) {
                case MSG_UPDATE_IMAGE:
                    currentItem++;
                    // The 0 case is swapped for MAX_VALUE only to avoid a modulo by zero. Below
                    // MAX_VALUE, currentItem % c is currentItem itself; for example, 4 gives page
                    // 4.
                    int c = activity.mBannerAdapter.getCount();
                    if (c == 0) {
                        c = Integer.MAX_VALUE;
                    }
                    activity.mViewPager.setCurrentItem(currentItem % c);
                    //准备下次播放
                    activity.mImageHandler.sendEmptyMessageDelayed(MSG_UPDATE_IMAGE, MSG_DELAY);
                    break;
                case MSG_KEEP_SILENT:
                    //只要不发送消息就暂停了
                    break;
                case MSG_BREAK_SILENT:
                    // Resumes rotation after the same 3 s delay as a normal advance.
                    activity.mImageHandler.sendEmptyMessageDelayed(MSG_UPDATE_IMAGE, MSG_DELAY);
                    break;
                case MSG_PAGE_CHANGED:
                    // 记录当前的页号，避免播放的时候页面显示不正确。
                    currentItem = msg.arg1;
                    break;
                default:
                    break;
            }
        }
    }


}
