/*
 * Shows a two-level list of industries loaded from the server and returns the one the user taps.
 * The industries are fetched when data is initialised, parsed from the response's "message" array
 * and handed to an expandable-list adapter. Tapping a child row posts that Industry on the event
 * bus under "industry_selector" and closes the screen. Group rows have no click handler of their
 * own.
 */
package com.jaldaza.jaldaza.ui.activity.group;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jaldaza.jaldaza.R;
import com.jaldaza.jaldaza.entity.AnyEvent;
import com.jaldaza.jaldaza.entity.Industry;
import com.jaldaza.jaldaza.http.Http;
import com.jaldaza.jaldaza.http.XLRequest;
import com.jaldaza.jaldaza.ui.activity.group.adapter.IndustryAdapter;
import com.ralrerio.library.dialog.XLDialog;
import com.ralrerio.library.dialog.view.XLLoadingDialog;
import com.ralrerio.library.entity.TitleBarTheme;
import com.ralrerio.library.ui.XLActivity;
import com.ralrerio.library.utils.XL;

import io.rong.eventbus.EventBus;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 行业选择
 */
@SuppressWarnings("ALL")
@ContentView(R.layout.activity_industry_seletor)
public class IndustrySeletor extends XLActivity {

    @ViewInject(R.id.expandListView)
    ExpandableListView mList;

    /**
     * Created only after a successful fetch. Until then the list has no adapter and no child rows
     * to tap.
     */
    private IndustryAdapter mAdapter;

    private List<Industry> industries;

    @Override
    protected void initView(Bundle savedInstanceState) {
        whiteTheme = true;
        setTitleBarTheme(TitleBarTheme.HideRight);
        setTitleRes(R.string.industrySeletor);
    }

    @Override
    protected void initData() {
        refreshData();
    }

    @Override
    protected void initListener() {
        mList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // The child comes from the adapter, so this cast depends on IndustryAdapter
                // returning Industry objects for child positions.
                Industry industry = (Industry) mAdapter.getChild(groupPosition, childPosition);
                AnyEvent anyEvent = new AnyEvent();
                anyEvent.action = "industry_selector";
                anyEvent.obj = industry;
                EventBus.getDefault().post(anyEvent);
                finish();
                // Returning true marks the child click as handled.
                return true;
            }
        });
    }

    /**
     * 刷新数据
     * */
    private void refreshData() {
        // The dialog is dismissed first in both callbacks, so it closes whether the response
        // parses or not.
        final XLLoadingDialog mLoading = XLDialog.showLoading(mContext, "正在加载");
        XLRequest.findIndustries(new Http.OnHttpListener() {
            @Override
            public void onSuccess(String s) {
                mLoading.dismiss();
                try {
                    JSONObject jsonObject = JSON.parseObject(s);
                    int code = jsonObject.getIntValue("code");
                    // Any code other than 0, a missing "message" array or malformed JSON ends in
                    // the same failure toast and leaves the list without an adapter.
                    if(code == 0) {
                        JSONArray message = jsonObject.getJSONArray("message");
                        industries = JSON.parseArray(message.toJSONString(), Industry.class);
                        mAdapter = new IndustryAdapter(mContext, industries);
                        mList.setAdapter(mAdapter);
                    } else {
                        XL.toastInfo("获取行业列表失败");
                    }
                } catch (Exception e) {
                    XL.toastInfo("获取行业列表失败");
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, String s) {
                mLoading.dismiss();
                XL.toastInfo("获取行业列表失败");
            }
        });
    }
}
