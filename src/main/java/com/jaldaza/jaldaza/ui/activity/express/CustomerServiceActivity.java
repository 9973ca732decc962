/*
 * Lists customer service phone entries from TelephoneAdaper and places a call through XL.callPhone
 * when one of the first six rows is tapped. The title-bar text on the right opens an online
 * customer service chat through RongIM instead.
 */
package com.jaldaza.jaldaza.ui.activity.express;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jaldaza.jaldaza.R;
import com.jaldaza.jaldaza.menu.FloatingView;
import com.jaldaza.jaldaza.ui.adapter.TelephoneAdaper;
import com.ralrerio.library.entity.TitleBarTheme;
import com.ralrerio.library.ui.XLActivity;
import com.ralrerio.library.utils.XL;

import io.rong.imkit.RongIM;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 快递客服界面类
 */

@ContentView(R.layout.activity_customer_service)
public class CustomerServiceActivity extends XLActivity {

    @ViewInject(R.id.cs_lv)
    private ListView cs_lv;

    @Override
    protected void initView(Bundle savedInstanceState) {
        whiteTheme = true;
        setTitleBarTheme(TitleBarTheme.ShowRightText);
        setTitle("客服服务");
        setRightText("在线客服");

        // Like the batch-send screen, this hides the floating menu view while the screen is being
        // set up.
        FloatingView.hide();
    }

    @Override
    protected void initData() {
        TelephoneAdaper adaper = new TelephoneAdaper(mContext);
        cs_lv.setAdapter(adaper);
        cs_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only positions 0 through 5 are handled; a tap on any later row falls through the
                // switch and does nothing.
                switch (position) {
                    case 0:
                        XL.callPhone(mContext,"4001234567");
                        break;
                    case 1:
                        XL.callPhone(mContext,"4001234567");
                        break;
                    case 2:
                        XL.callPhone(mContext,"4001234567");
                        break;
                    case 3:
                        XL.callPhone(mContext,"4001234567");
                        break;
                    case 4:
                        XL.callPhone(mContext,"4001234567");
                        break;
                    case 5:
                        XL.callPhone(mContext,"4001234567");
                        break;
                }
            }
        });


    }

    @Override
    protected void onRightTextClick(View v) {
        // Opens the RongIM customer service chat with the fixed service id shown and the title
        // "在线客服"; the last argument is passed as null.
        RongIM.getInstance().startCustomerServiceChat(mContext, "KEFU150449181410922","在线客服",null);
    }
}
