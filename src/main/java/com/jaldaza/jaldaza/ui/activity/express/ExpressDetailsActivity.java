/*
 * Shows the details of one shipment whose number arrives in the intent extra "expressNum". A
 * header view with the shipment fields and a footer with a feedback link are attached to the route
 * list, and then the shipment is requested through XLRequest.getKuaidiSearce while a loading
 * dialog is shown. On response code 1 the "message" field is parsed into a MessageBean, the header
 * texts are filled, and its route entries are appended to the route adapter. Tapping the feedback
 * link opens FeedBackActivity.
 */
package com.jaldaza.jaldaza.ui.activity.express;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jaldaza.jaldaza.R;
import com.jaldaza.jaldaza.entity.KuaiDiYuanInfo;
import com.jaldaza.jaldaza.http.Http;
import com.jaldaza.jaldaza.http.XLRequest;
import com.jaldaza.jaldaza.ui.activity.express.adapter.FootAdapter;
import com.jaldaza.jaldaza.ui.activity.settings.FeedBackActivity;
import com.jaldaza.jaldaza.ui.adapter.ExpressRouteAdapter;
import com.ralrerio.library.dialog.XLDialog;
import com.ralrerio.library.dialog.view.XLLoadingDialog;
import com.ralrerio.library.entity.TitleBarTheme;
import com.ralrerio.library.ui.XLActivity;
import com.ralrerio.library.utils.XL;
import com.ralrerio.library.widget.ScrollListView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 快递详情界面类
 */

@ContentView(R.layout.activity_express_details)
public class ExpressDetailsActivity extends XLActivity implements View.OnClickListener {
    /**
     * Header text views below are found in initData and filled only by the success callback in
     * setData.
     */
    private ExpressRouteAdapter kuaiAdapter;
    private List<KuaiDiYuanInfo.MessageBean.ExpressRouteBean> routes;
    private TextView text_name;
    private TextView text_date;
    private TextView text_wujian;
    private TextView text_number;
    private TextView text_start_address;
    private TextView text_end_address;
    private TextView text_zhongliang;
    private TextView text_type;
    /**
     * Created in setData and dismissed in both the success and the failure callbacks.
     */
    private XLLoadingDialog loadingDialog;
    @ViewInject(R.id.lv_express_route)
    ScrollListView lv_express_route;
    @ViewInject(R.id.foot_list)
    ScrollListView foot_list;

    @Override
    protected void initView(Bundle savedInstanceState) {
        whiteTheme = true;
        setTitleBarTheme(TitleBarTheme.HideRight);
        setTitle("快递详情");
    }

    @Override
    protected void initData() {
        // With a missing or empty number no request is made, and the header keeps its layout
        // defaults.
        String expressNum = getIntent().getStringExtra("expressNum");

        // Starts empty; the route entries arrive later through kuaiAdapter.add once the response
        // is parsed.
        routes = new ArrayList<>();
        kuaiAdapter = new ExpressRouteAdapter(mContext, routes, R.layout.item_express_route);
        View viewHead = XL.inflate(mContext, R.layout.express_detail_head);
        text_name = (TextView) viewHead.findViewById(R.id.text_info_kauiDiInfo);
        text_date = (TextView) viewHead.findViewById(R.id.text_time_kuaiDiInfo);
        text_wujian = (TextView) viewHead.findViewById(R.id.text_wujian_kuaiDiInfo);
        text_number = (TextView) viewHead.findViewById(R.id.text_danHao_kuaiDiInfo);
        text_start_address = (TextView) viewHead.findViewById(R.id.text_start_address_kuaiDiInfo);
        text_end_address = (TextView) viewHead.findViewById(R.id.text_end_address_kuaiDiInfo);
        text_zhongliang = (TextView) viewHead.findViewById(R.id.text_zhongliang_kuaiDiInfo);
        text_type = (TextView) viewHead.findViewById(R.id.text_type_kuaiDiInfo);
        // The header and footer are attached before the adapter is set on the list.
        lv_express_route.addHeaderView(viewHead);

        View viewFoot = XL.inflate(mContext, R.layout.express_detail_foot);
        TextView express_feedback= (TextView) viewFoot.findViewById(R.id.express_feedback);
        // The activity itself is the listener; onClick does not check the view, and this footer
        // link is the only view given it here.
        express_feedback.setOnClickListener(this);
        lv_express_route.addFooterView(viewFoot);

        lv_express_route.setAdapter(kuaiAdapter);


        if (!XL.isEmpty(expressNum)) {
            setData(expressNum);

        }

        List<String>datas=new ArrayList<>();
        XL.e("datsa----->>"+datas.size());
        FootAdapter footAdapter=new FootAdapter(mContext,datas,R.layout.item_foot_list);
        foot_list.setAdapter(footAdapter);


    }

    /*
    * 获取快件信息
    *
    */
    private void setData(String expressNum) {
        // Kept in a field so either callback can close it.
        loadingDialog = XLDialog.showLoading(mContext, "正在加载...");
        XLRequest.getKuaidiSearce(expressNum, new Http.OnHttpListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = JSON.parseObject(response);
                    // Only code 1 fills the screen; any other code leaves the header blank and
                    // just closes the dialog.
                    if (jsonObject.getIntValue("code") == 1) {
                        // The "message" value is itself a JSON string, so it is parsed a second
                        // time into MessageBean.
                        KuaiDiYuanInfo.MessageBean meBean = JSON.parseObject(jsonObject.getString("message"), KuaiDiYuanInfo.MessageBean.class);
                        XL.e("meBean----->>" + meBean.toString());
                        if (meBean != null) {
                            text_name.setText("收件人：" + meBean.getTakeName());
                            text_date.setText("发件时间： " + XL.time(meBean.getCreateDate()));
                            // When the item name is empty, "未知" is shown instead.
                            if (!XL.isEmpty(meBean.getExpressiname())) {
                                text_wujian.setText("物件名称： " + meBean.getExpressiname());
                            } else {
                                text_wujian.setText("物件名称： " + "未知");
                            }

                            text_number.setText("快递单号：" + meBean.getXlexpressNO());
                            text_start_address.setText("始发地： " + meBean.getSendAddress());
                            text_end_address.setText("目的地： " + meBean.getTakeAddress());
                            // Weight is divided by 1000.0 and shown in kg, e.g. 2500 gives "快件重量：
                            // 2.5kg".
                            text_zhongliang.setText("快件重量： " + meBean.getExpressWeight() / 1000.0 + "kg");
                            if (!XL.isEmpty(meBean.getExpressTypeServicecode())) {
                                text_type.setText("快件类型： " + meBean.getExpressTypeServicecode());
                            } else {
                                text_type.setText("快件类型：" + "未知 ");
                            }

                            List<KuaiDiYuanInfo.MessageBean.ExpressRouteBean> kuaiDiYuanInfo = meBean.getExpressRoute();
                            kuaiAdapter.add(kuaiDiYuanInfo);
                        }
                    }
                } catch (Exception e) {
                    // Any parse or display error is swallowed, and execution continues to the
                    // dismiss below, so the dialog still closes.
                    e.printStackTrace();
                }
                loadingDialog.dismiss();
            }

            @Override
            public void onFailure(int errorCode, String describe) {
                // A fixed network-failure message is shown; the describe text from the callback is
                // not displayed.
                XL.toastInfo("网络连接失败");
                loadingDialog.dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Every click handled here opens the feedback screen.
        toActivity(FeedBackActivity.class);
    }
}
