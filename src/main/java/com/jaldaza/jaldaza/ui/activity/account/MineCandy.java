/*
 * Shows the user's candy total in a single text view. The total is loaded when the fragment is set
 * up and again whenever the string "candy_refresh" is posted on the event bus. MineAccount posts
 * that string when its candy tab is shown. The fragment registers on the bus in initData and
 * unregisters in onDestroy.
 */
package com.jaldaza.jaldaza.ui.activity.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jaldaza.jaldaza.R;
import com.jaldaza.jaldaza.entity.Candy;
import com.jaldaza.jaldaza.entity.User;
import com.jaldaza.jaldaza.http.Http;
import com.jaldaza.jaldaza.http.XLRequest;
import com.ralrerio.library.ui.XLFragment;

import io.rong.eventbus.EventBus;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * description：我的喜糖
 */
@ContentView(R.layout.fragment_accunt_candy)
public class MineCandy extends XLFragment {

    @ViewInject(R.id.candyText)
    private TextView candyText;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Registering here lets onEventMainThread receive refresh requests; the matching
        // unregister is in onDestroy.
        EventBus.getDefault().register(this);

        refreshData();
    }

    private void refreshData(){
        XLRequest.selectUserCandy(User.getUser().getLoginUserCode(), new Http.OnHttpListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = JSON.parseObject(response);
                    // Code 0 marks success for this request, and the total is read from the
                    // message object.
                    if (jsonObject.getIntValue("code") == 0) {
                        Candy candy = JSON.parseObject(jsonObject.getJSONObject("message").toJSONString(), Candy.class);
                        if (candy != null) {
                            candyText.setText("喜糖 " + candy.getCandyTotal());
                        }
                    }
                } catch (Exception e) {
                    // A parse error, like a failed request, leaves the previously shown text in
                    // place.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errorCode, String describe) {

            }
        });
    }

    /**
     * The bus delivers each posted String to this method on the main thread, so the text update
     * runs on the UI thread. Strings other than "candy_refresh" are ignored.
     */
    public void onEventMainThread(String action) {
        if (action.equals("candy_refresh")) {
            refreshData();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
