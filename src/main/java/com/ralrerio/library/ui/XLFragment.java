package com.ralrerio.library.ui;

import android.support.v4.app.FragmentActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base fragment: {@link #initView} builds the view (usually {@code x.view().inject(this, inflater,
 * container)}), then, once the host activity is created, {@link #initData} and {@link #initListener}
 * run in that order. {@link #mActivity} is the host, set on attach.
 */
public abstract class XLFragment extends Fragment {

    protected FragmentActivity mActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stays null until the fragment is attached, so toActivity must not be called before then.
        mActivity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return initView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after the host activity is created, and again each time the view is rebuilt, so
        // initData must cope with being called more than once.
        initData(savedInstanceState);
        // Listeners are set up after the data, so they never see fields that are not yet filled.
        initListener();
    }

    public abstract View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    public abstract void initData(Bundle savedInstanceState);

    protected void initListener() {
    }

    public void toActivity(Class<?> cls) {
        startActivity(new Intent(mActivity, cls));
    }
}
