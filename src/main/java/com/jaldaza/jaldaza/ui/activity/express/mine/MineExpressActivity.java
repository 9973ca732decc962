/*
 * Shows express orders in three swipeable tabs, one fragment each. initView sets up the title bar
 * and injects the views. initData then builds an ExpressAdapter, attaches it to the ViewPager and
 * links the TabLayout to that pager, so the tab titles come from getPageTitle.
 */
package com.jaldaza.jaldaza.ui.activity.express.mine;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.jaldaza.jaldaza.R;
import com.ralrerio.library.entity.TitleBarTheme;
import com.ralrerio.library.ui.XLActivity;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_express_mine)
public class MineExpressActivity extends XLActivity {
    @ViewInject(R.id.tabs)
    TabLayout mTabs;
    @ViewInject(R.id.viewPager)
    ViewPager mViewPager;

    @Override
    protected void initView(Bundle savedInstanceState) {
        whiteTheme = true;
        setTitleBarTheme(TitleBarTheme.HideRight);
        setTitleRes(R.string.myExpress);
        x.view().inject(this);
    }

    @Override
    protected void initData() {
        mTabs.setTabMode(TabLayout.MODE_FIXED);
        ExpressAdapter albumPagerAdapter = new ExpressAdapter(getSupportFragmentManager());
        // A limit of 3 keeps up to three pages on each side of the current one alive, so with
        // three tabs no fragment is torn down while switching.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setAdapter(albumPagerAdapter);
        mTabs.setupWithViewPager(mViewPager);

    }

    public class ExpressAdapter extends FragmentPagerAdapter {
        private final String[] TITLES = {"未打印", "已打印", "已完成"};
        /**
         * The fragments are built once in the constructor. Their order must match TITLES, because
         * both are read by the same position.
         */
        private List<Fragment> fragments = new ArrayList<>();

        public ExpressAdapter(FragmentManager fm) {
            super(fm);
            fragments.add(new NotPrint());
            fragments.add(new HavePrint());
            fragments.add(new HadCompleted());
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
