/*
 * Hosts three tabbed pages for the group given by "targetId", plus a title-bar icon that opens
 * AlbumPopupwindow. The activity registers itself as the popup's listener, so the popup's two
 * choices land in setOnUploadClick and setOnNewAlbumClick. These open UploadPhoto or CreateAlbum
 * with the same "targetId". mTargetId must be set before initData builds the adapter, because each
 * page fragment receives it when created.
 */
package com.jaldaza.jaldaza.ui.activity.group.album;

import android.content.Intent;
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

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 群相册
 */
@ContentView(R.layout.activity_tabs_pager)
public class GroupAlbum extends XLActivity implements AlbumPopupwindow.OnAlbumListener {

    @ViewInject(R.id.tabs)TabLayout mTabs;
    @ViewInject(R.id.viewPager)  ViewPager mViewPager;
    private String mTargetId;

    @Override
    protected void initView(Bundle savedInstanceState) {
        whiteTheme = true;
        setTitleBarTheme(TitleBarTheme.ShowRightIcon);
        setTitleRes(R.string.groupAlbum);
        setRightIcon(R.mipmap.group_album_add_small);
        mTargetId = getIntent().getStringExtra("targetId");
    }

    @Override
    protected void initData()
    {
        mTabs.setTabMode(TabLayout.MODE_FIXED);
        AlbumPagerAdapter albumPagerAdapter = new AlbumPagerAdapter(getSupportFragmentManager());
        // A limit of 3 with three pages keeps every page alive while switching tabs, so none is
        // rebuilt.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setAdapter(albumPagerAdapter);
        // Builds one tab per page, using getPageTitle for the labels.
        mTabs.setupWithViewPager(mViewPager);

    }

    @Override
    public void setOnUploadClick() {

        Intent intent = new Intent(mContext, UploadPhoto.class);
        intent.putExtra("targetId",mTargetId);
        startActivity(intent);
    }

    @Override
    public void setOnNewAlbumClick() {

        Intent intent = new Intent(mContext, CreateAlbum.class);
        intent.putExtra("targetId",mTargetId);
        startActivity(intent);
    }

    @Override
    protected void onRightIconClick(View v)
    {
        // show returns the popup, so the listener is attached after the popup appears.
        AlbumPopupwindow.newInstance(mContext).show(v, 0, 0).setOnAlbumListener(this);
    }


    private class AlbumPagerAdapter extends FragmentPagerAdapter {

        //        这个数值不能能少，根据页码更改
        private final String[] TITLES = new String[]{
                "最新照片",
                "相册",
                "与我相关",
        };

        /**
         * Filled once in the constructor. Index 0 is LatestAlbum, 1 is AlbumList and 2 is
         * RelateMe, in the same order as TITLES.
         */
        private List<Fragment> fragments = new ArrayList<>();

        public AlbumPagerAdapter(FragmentManager fm)
        {
            super(fm);

            fragments.add(LatestAlbum.newInstance(mTargetId));
            fragments.add(AlbumList.newInstance(mTargetId));
            fragments.add(RelateMe.newInstance(mTargetId));

        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }

        @Override
        public int getCount()
        {
            // The count comes from TITLES while getItem reads fragments, so both must have the
            // same length. For example, a fourth title without a fourth fragment makes getItem(3)
            // throw IndexOutOfBoundsException.
            return TITLES.length;
        }

        @Override
        public Fragment getItem(int position)
        {
            return fragments.get(position);
        }
    }
}
