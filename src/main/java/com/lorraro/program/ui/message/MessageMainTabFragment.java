/*
 * Hosts two swipeable tabs, chat and activity reminders, in a ViewPager whose pages are child
 * fragments. The radio group and the pager drive each other: checking a button moves the pager,
 * and a page change checks the matching button.
 */
package com.lorraro.program.ui.message;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;

import com.lorraro.program.R;
import com.lorraro.program.ui.base.BaseFragment;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 消息聊天，动态提醒
 *
 */

@ContentView(R.layout.fragment_message_tab)
public class MessageMainTabFragment extends BaseFragment {

    private static final String TAG = "MessageMainTabFragment";

    @ViewInject(R.id.RadioGroup_Msg)
    private RadioGroup mRgMsg;

    @ViewInject(R.id.ViewPager)
    private ViewPager mViewPager;

    private PagerAdapter mPagerAdapter;

    public static MessageMainTabFragment newInstance() {
        return new MessageMainTabFragment();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    private void initViews() {
        mPagerAdapter = new PagerAdapter(getChildFragmentManager());
        mViewPager.setAdapter(mPagerAdapter);
        // Keeps both pages alive off screen so switching tabs does not recreate them.
        mViewPager.setOffscreenPageLimit(2);
        // The adapter doubles as the page listener so that swipes update the radio group.
        mViewPager.addOnPageChangeListener(mPagerAdapter);
    }

    /**
     * Checked buttons map to page 0 or 1 with smooth scrolling, and other ids are ignored.
     */
    @Event(value = R.id.RadioGroup_Msg, type = RadioGroup.OnCheckedChangeListener.class)
    private void onCheckedChangeListener(RadioGroup group, int checkId) {
        if (checkId == R.id.RadioButton_Chat) {
            mViewPager.setCurrentItem(0, true);
        } else if (checkId == R.id.RadioButton_Msg) {
            mViewPager.setCurrentItem(1, true);
        }
    }

    /**
     * Fixed two-page adapter whose getItem creates a fresh fragment; FragmentPagerAdapter calls it
     * only when no fragment exists yet for that position.
     */
    class PagerAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {

        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return position == 0 ? ChatFragment.newInstance() : MsgFragment.newInstance();
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Checking the button re-enters onCheckedChangeListener, which asks for the page
            // already selected, so the two listeners do not loop.
            if (position == 0) {               
                mRgMsg.check(R.id.RadioButton_Chat);
            } else if (position == 1) {
                mRgMsg.check(R.id.RadioButton_Msg);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }
}
