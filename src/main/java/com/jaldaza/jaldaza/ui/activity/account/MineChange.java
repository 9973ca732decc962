/*
 * Shows the user's balance and a button that opens the recharge screen. The balance is loaded when
 * the fragment is set up. It is loaded again whenever "action_close_recharge_ui" arrives on the
 * event bus, which is received between registering in initData and unregistering in onDestroy.
 * Failed requests and parse errors show a toast. A reply with a code other than 1 changes nothing.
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
import com.jaldaza.jaldaza.entity.AccountInfo;
import com.jaldaza.jaldaza.entity.User;
import com.jaldaza.jaldaza.http.Http;
import com.jaldaza.jaldaza.http.XLRequest;
import com.ralrerio.library.ui.XLFragment;
import com.ralrerio.library.utils.XL;

import io.rong.eventbus.EventBus;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * description：我的零钱
 */
@ContentView(R.layout.fragment_accunt_change)
public class MineChange extends XLFragment {
    @ViewInject(R.id.accountMoney)
    TextView mAccountText;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);

        refreshData();
    }

    private void refreshData() {
        XLRequest.myAccount(User.getUser().getLoginUserCode(), new Http.OnHttpListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = JSON.parseObject(response);
                    // Success for this request is code 1, while the candy total request uses 0.
                    if (jsonObject.getIntValue("code") == 1) {
                        AccountInfo accountInfo = JSON.parseObject(jsonObject.getJSONObject("message").toJSONString(), AccountInfo.class);
                        // A missing balance keeps the previous text. For example, a balance of
                        // "12.50" is shown as "余额： ￥12.50".
                        if (accountInfo != null && accountInfo.getBalance() != null) {
                            mAccountText.setText("余额： ￥" + accountInfo.getBalance());
                        }
                    }
                } catch (Exception e) {
                    // The same toast is shown on the catch path, so a malformed reply looks like a
                    // network failure to the user.
                    XL.toastInfo("获取账户信息失败！");
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errorCode, String describe) {
                XL.toastInfo("获取账户信息失败！");
            }
        });
    }

    /**
     * 充值
     */
    @Event(R.id.recharge_btn)
    private void recharge(View view) {
        // Opening the recharge screen does not reload the balance itself; reloading waits for the
        // bus event.
        toActivity(Recharge.class);
    }

    public void onEventMainThread(String action) {
        // The constant comes first in equals, so a null action is simply ignored.
        if("action_close_recharge_ui".equals(action)){
            refreshData();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // After unregistering, the bus no longer delivers actions to this destroyed fragment.
        EventBus.getDefault().unregister(this);
    }
}
