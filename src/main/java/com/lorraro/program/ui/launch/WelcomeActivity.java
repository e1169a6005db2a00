/*
 * Shows a three-page swipeable introduction and then sends the user to the account screen.
 * initViews builds three WelcomeFragment instances, each given a layout resource and its page
 * index through arguments, and hands them to a FragmentPagerAdapter backed by a list. A
 * page-change listener keeps the dot indicator in step with the pager. On the last page the skip
 * text and dots are hidden and that fragment's enter button takes over; the skip text and the
 * enter button both open the account screen and finish this activity.
 */
package com.lorraro.program.ui.launch;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lorraro.program.R;
import com.lorraro.program.ui.UiHelper;
import com.lorraro.program.ui.base.BaseActivity;
import com.lorraro.program.widget.Slidedot;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_welcome)
public class WelcomeActivity extends BaseActivity {

    @ViewInject(R.id.ViewPager_Welcome)
    private ViewPager mViewPager;
    @ViewInject(R.id.Slidedot_Indicator)
    private Slidedot mSlideDot;
    @ViewInject(R.id.TextView_Jump)
    private TextView mTvJump;

    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {

            // 2 is the last of the three pages built in initViews; if pages are added or removed,
            // this index and the one tested in WelcomeFragment must change together.
            if (position == 2) {

                mTvJump.setVisibility(View.GONE);
                mSlideDot.setVisibility(View.GONE);

            } else {

                mTvJump.setVisibility(View.VISIBLE);
                mSlideDot.setVisibility(View.VISIBLE);
                // Pager position maps straight to the dot index because setCount(3) matches the
                // three pages.
                mSlideDot.setSelect(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        initViews();
    }

    private void initViews() {

        // List order is page order, and each "index" argument must equal the fragment's list
        // position because both the listener and WelcomeFragment compare it with 2.
        List<Fragment> list = new ArrayList<>();

        WelcomeFragment f1 = new WelcomeFragment();
        Bundle b1 = new Bundle();
        b1.putInt("layout_res_id", R.layout.fragment_welcome1);
        b1.putInt("index", 0);
        f1.setArguments(b1);
        list.add(f1);

        WelcomeFragment f2 = new WelcomeFragment();
        Bundle b2 = new Bundle();
        b2.putInt("layout_res_id", R.layout.fragment_welcome2);
        b2.putInt("index", 1);
        f2.setArguments(b2);
        list.add(f2);

        WelcomeFragment f3 = new WelcomeFragment();
        Bundle b3 = new Bundle();
        b3.putInt("layout_res_id", R.layout.fragment_welcome3);
        b3.putInt("index", 2);
        f3.setArguments(b3);
        list.add(f3);

        MyFragmentPagerAdapter adapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), list);
        mViewPager.setAdapter(adapter);
        mViewPager.addOnPageChangeListener(mOnPageChangeListener);

        // The count mirrors the list size; requestLayout makes the indicator measure again with
        // the new count.
        mSlideDot.setCount(3);
        mSlideDot.setSelect(0);
        mSlideDot.requestLayout();

        // Page 0 is the default, so onPageSelected may not fire for it; the dot state set above
        // already covers the first page.
        mViewPager.setCurrentItem(0);
    }

    @Event(value = {R.id.TextView_Jump})
    private void click(View v) {

        switch (v.getId()) {

            case R.id.TextView_Jump:

                UiHelper.toAccountActivity(this);
                finish();
                break;
        }
    }

    /**
     * ViewPager的适配器
     */
    public class MyFragmentPagerAdapter extends FragmentPagerAdapter {

        private List<Fragment> mFragmentList = null;

        /**
         * The adapter keeps the caller's list and reads getCount and getItem from it on each call.
         */
        public MyFragmentPagerAdapter(FragmentManager fragmentManager, List<Fragment> fragmentList) {
            super(fragmentManager);
            mFragmentList = fragmentList;
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }
    }


    /**
     * Public and static so the framework can recreate the fragment from its class and restore the
     * arguments bundle.
     */
    public static class WelcomeFragment extends Fragment {

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            Bundle bundle = getArguments();
            // Both values come from the bundle set in initViews; getInt yields 0 for an absent
            // key.
            int resId = bundle.getInt("layout_res_id");
            int index = bundle.getInt("index");

            View view = inflater.inflate(resId, null);

            // Only the last page has the enter button, so lookup on other layouts is skipped.
            if (index == 2) {

                Button button = (Button) view.findViewById(R.id.Button_Enter);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // getActivity is null once the fragment is detached; the check stops a
                        // late click from dereferencing it.
                        if (getActivity() != null) {
                            UiHelper.toAccountActivity(getActivity());
                            getActivity().finish();
                        }
                    }
                });
            }

            return view;
        }
    }
}
