package com.jaldaza.jaldaza.ui.adapter;

import android.view.View;

import java.util.List;

/**
 * Pager of the welcome guide: one page per given view (Welcome passes the three guide pages, the
 * last one holding the start button), paged as the emoji panel's pager does.
 */
public class WelcomeAdapter extends ExpressionViewPagerAdapter {

    /**
     * Pages are the given views, in the given order. A null list gives no pages.
     */
    public WelcomeAdapter(List<View> views) {
        super(views);
    }
}
