/*
 * Hosts the coupon screens as three fixed tabs over a ViewPager, each tab backed by one fragment
 * that CouponPagerAdapter creates once. Whenever a page is selected, the activity posts a
 * RefreshEventBus carrying that page's position on the shared bus. Each fragment compares the type
 * with its own slot (UnReceive checks 0, HadReceive checks 1) and reloads its first page on a
 * match.
 */
package com.jaldaza.jaldaza.ui.activity.coupon;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.jaldaza.jaldaza.R;
import com.jaldaza.jaldaza.entity.RefreshEventBus;
import com.ralrerio.library.entity.TitleBarTheme;
import com.ralrerio.library.ui.XLActivity;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_tabs_pager)
public class MineCoupon extends XLActivity {
    @ViewInject(R.id.tabs)
    TabLayout mTabs;
    @ViewInject(R.id.viewPager)
    ViewPager mViewPager;

    @Override
    protected void initView(Bundle savedInstanceState) {
        whiteTheme = true;
        setTitleBarTheme(TitleBarTheme.HideRight);
        setTitleRes(R.string.tab_mine_coupons);
    }

    @Override
    protected void initData() {

        mTabs.setTabMode(TabLayout.MODE_FIXED);
        CouponPagerAdapter couponPagerAdapter = new CouponPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(couponPagerAdapter);

        // Must follow setAdapter, since the tabs are built from the adapter's page count and
        // titles.
        mTabs.setupWithViewPager(mViewPager);

        // Pages more than one position from the current one may have their fragment views
        // destroyed, and the fragments shown here unregister from the bus when that happens.
        mViewPager.setOffscreenPageLimit(1);//viewpager的预加载数量

        //viewpager滑动监听事件
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                RefreshEventBus refreshEventBus = new RefreshEventBus();
                // The position doubles as the event type, so reordering the fragments in the
                // adapter changes which fragment reacts to a selection.
                refreshEventBus.type = position;
                EventBus.getDefault().post(refreshEventBus);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private class CouponPagerAdapter extends FragmentPagerAdapter {
        /**
         * Supplies the page count through getCount, so it must keep the same length and order as
         * fragments.
         */
        private final String[] TITLES = {"未领取", "已领取", "已过期"};

        private List<Fragment> fragments = new ArrayList<>();

        public CouponPagerAdapter(FragmentManager fm) {
            super(fm);
            // The instances are built once per adapter, so getItem returns the same fragment for a
            // position each time it is asked.
            fragments.add(new UnReceive());
            fragments.add(new HadReceive());
            fragments.add(new HadOverdue());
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
