/*
 * Shows the group-size options fetched from the server and returns the one the user picks. The
 * options are requested when data is initialised and parsed from the response's "message" array
 * into personNums. They are shown through a list adapter built on that same list. A row tap posts
 * the matching PersonNum on the event bus under "person_num_selector" and closes the screen.
 */
package com.jaldaza.jaldaza.ui.activity.group;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jaldaza.jaldaza.R;
import com.jaldaza.jaldaza.entity.AnyEvent;
import com.jaldaza.jaldaza.entity.PersonNum;
import com.jaldaza.jaldaza.http.Http;
import com.jaldaza.jaldaza.http.XLRequest;
import com.jaldaza.jaldaza.ui.activity.group.adapter.PersonNumAdapter;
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
 * 人数选择
 */
@SuppressWarnings("ALL")
@ContentView(R.layout.activity_list)
public class PersonNumSelector extends XLActivity {

    @ViewInject(R.id.listView)
    ListView mList;

    private PersonNumAdapter mAdapter;

    /**
     * Set only by a successful fetch. It is also the lookup table for row taps, so it must stay
     * the same list the adapter was built from.
     */
    private List<PersonNum> personNums;

    @Override
    protected void initView(Bundle savedInstanceState) {
        whiteTheme = true;
        setTitleBarTheme(TitleBarTheme.HideRight);
        setTitleRes(R.string.choosePersonNum);
    }

    @Override
    protected void initData() {
        refreshData();
    }

    @Override
    protected void initListener() {
        mList.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position is used directly as an index into personNums. This relies on
                // the adapter showing rows in list order.
                PersonNum personNum = personNums.get(position);
                AnyEvent anyEvent = new AnyEvent();
                anyEvent.action = "person_num_selector";
                anyEvent.obj = personNum;
                EventBus.getDefault().post(anyEvent);
                finish();
            }
        });
    }

    /**
     * 刷新数据
     * */
    private void refreshData() {
        // The dialog is dismissed at the start of both callbacks, so it does not stay open after
        // the request ends.
        final XLLoadingDialog mLoading = XLDialog.showLoading(mContext, "正在加载");
        XLRequest.findScale(new Http.OnHttpListener() {
            @Override
            public void onSuccess(String s) {
                mLoading.dismiss();
                try {
                    JSONObject jsonObject = JSON.parseObject(s);
                    int code = jsonObject.getIntValue("code");
                    // Only code 0 fills the list. Other codes, a missing "message" array or
                    // unparsable JSON all show the same toast and leave the list empty.
                    if(code == 0) {
                        JSONArray message = jsonObject.getJSONArray("message");
                        personNums = JSON.parseArray(message.toJSONString(), PersonNum.class);
                        mAdapter = new PersonNumAdapter(mContext, personNums);
                        mList.setAdapter(mAdapter);
                    } else {
                        XL.toastInfo("获取人数失败");
                    }
                } catch (Exception e) {
                    XL.toastInfo("获取人数失败");
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, String s) {
                mLoading.dismiss();
                XL.toastInfo("获取人数失败");
            }
        });
    }

}
