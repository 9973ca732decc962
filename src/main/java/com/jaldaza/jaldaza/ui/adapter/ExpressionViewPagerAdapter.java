/*
 * Hands a ViewPager prebuilt page views: each page's view is added to the container when
 * instantiated, removed when destroyed, and also serves as the page's key object, so pages are
 * matched by identity.
 */
package com.jaldaza.jaldaza.ui.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pager of the emoji panel: each page is one prepared grid of emoji.
 */
public class ExpressionViewPagerAdapter extends PagerAdapter {

    private List<View> mViews;

    public ExpressionViewPagerAdapter(List<View> views) {
        this.mViews = views;
    }

    @Override
    public int getCount() {
        // A null list yields zero pages, so the pager asks for no item.
        return mViews == null ? 0 : mViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mViews.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
