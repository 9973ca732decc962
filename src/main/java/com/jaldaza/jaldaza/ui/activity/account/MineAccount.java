/*
 * Hosts two tabbed fragments in a ViewPager, MineChange and then MineCandy, and ties the title
 * bar's right text to the visible tab. The page-change listener records the current position.
 * onRightTextClick uses that position to open the matching history list. Scrolling while the candy
 * tab leads also posts "candy_refresh" on the event bus, which MineCandy listens for to reload its
 * total.
 */
package com.jaldaza.jaldaza.ui.activity.account;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.jaldaza.jaldaza.R;
import com.ralrerio.library.entity.TitleBarTheme;
import com.ralrerio.library.ui.XLActivity;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * description：我的账户
 */
@ContentView(R.layout.activity_tabs_pager)
public class MineAccount extends XLActivity {

    @ViewInject(R.id.tabs)
    TabLayout mTabs;

    @ViewInject(R.id.viewPager)
    ViewPager mViewPager;

    /**
     * Last position reported by onPageScrolled: 0 while the balance tab leads, 1 for the candy
     * tab.
     */
    private int position;


    @Override
    protected void initView(Bundle savedInstanceState) {
        whiteTheme = true;
        setTitleBarTheme(TitleBarTheme.ShowRightText);
        setTitleRes(R.string.mineAccount);
    }

    @Override
    protected void initData() {
        mTabs.setTabMode(TabLayout.MODE_FIXED);
        CouponPagerAdapter couponPagerAdapter = new CouponPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(couponPagerAdapter);
        // The tab labels are taken from the adapter's getPageTitle.
        mTabs.setupWithViewPager(mViewPager);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener(){

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // onPageScrolled fires repeatedly during a drag, so position and the right text
                // follow the scroll, not only the final selection. Each call with a non-zero
                // position posts another refresh event.
                MineAccount.this.position = position;
                if(position == 0){
                    setRightText("零钱明细");
                } else {
                    EventBus.getDefault().post("candy_refresh");
                    setRightText("喜糖明细");
                }
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void onRightTextClick(View v) {
        super.onRightTextClick(v);
        // Position 0 opens the balance history list; any other position opens the candy history
        // list.
        if(position == 0){
            toActivity(ChangeDetails.class);
        } else {
            toActivity(CandyDetails.class);
        }
    }

    private class CouponPagerAdapter extends FragmentPagerAdapter {

        /**
         * Titles and fragments share indices: index 0 is MineChange and index 1 is MineCandy.
         * getCount follows TITLES, so both must keep the same length.
         */
        private final String[] TITLES = {"我的零钱", "我的喜糖"};
        private List<Fragment> fragments = new ArrayList<>();

        public CouponPagerAdapter(FragmentManager fm) {
            super(fm);

            // Each fragment is created once, with the adapter, and the same instance is returned
            // by getItem for its position.
            fragments.add(new MineChange());
            fragments.add(new MineCandy());
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    }
}
