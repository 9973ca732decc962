/*
 * Screen that inflates the refresh/load list layout and binds its SwipeToLoadLayout and
 * RecyclerView through xUtils injection. It shows a white title bar with the right side hidden and
 * a fixed title; no data, model or adapter is loaded into the list.
 */
package com.jaldaza.jaldaza.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.jaldaza.jaldaza.R;
import com.jaldaza.jaldaza.entity.ListModel;
import com.ralrerio.library.entity.TitleBarTheme;
import com.ralrerio.library.ui.XLActivity;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_refresh_load_list)
public class ListModelActivity extends XLActivity {

    private List<?> mDatas;
    private ListModel mModel;
    private Class mBeanCls, mAdapterCls;

    @ViewInject(R.id.swipeToLoadLayout)
    SwipeToLoadLayout mSwipeLayout;

    /**
     * swipe_target is the child the SwipeToLoadLayout drives.
     */
    @ViewInject(R.id.swipe_target)
    RecyclerView mList;

    @Override
    protected void initView(Bundle savedInstanceState) {
        whiteTheme = true;
        setTitleBarTheme(TitleBarTheme.HideRight);
        setTitle("测试");
    }

    @Override
    protected void initData() {

    }
}
