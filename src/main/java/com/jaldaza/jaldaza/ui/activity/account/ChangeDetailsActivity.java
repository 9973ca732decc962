/*
 * Shows the detail of one balance transaction, chosen by the "orderCode" intent extra. initData
 * sends that code with the logged-in user's code. On code 1 it fills the text views from the first
 * record of the returned list. Any other code hides the content block and shows txt_content in its
 * place. A failed request leaves the screen as laid out.
 */
package com.jaldaza.jaldaza.ui.activity.account;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jaldaza.jaldaza.R;
import com.jaldaza.jaldaza.entity.AccountDetails;
import com.jaldaza.jaldaza.entity.User;
import com.jaldaza.jaldaza.http.Http;
import com.jaldaza.jaldaza.http.XLRequest;
import com.ralrerio.library.entity.TitleBarTheme;
import com.ralrerio.library.ui.XLActivity;
import com.ralrerio.library.utils.XL;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * description：零钱明细-详情
 */
@ContentView(R.layout.activity_details_change)
public class ChangeDetailsActivity extends XLActivity {
    /**
     * Container of the detail rows; it is hidden, and txt_content shown, when the server returns a
     * code other than 1.
     */
    @ViewInject(R.id.view_content)
    private LinearLayout view_content;
    @ViewInject(R.id.txt_content)
    private TextView txt_content;
    @ViewInject(R.id.details_costType)
    private TextView details_costType;
    @ViewInject(R.id.details_money)
    private TextView details_money;
    @ViewInject(R.id.details_success)
    private TextView details_success;
    @ViewInject(R.id.details_type)
    private TextView details_type;
    @ViewInject(R.id.details_time)
    private TextView details_time;
    @ViewInject(R.id.details_number)
    private TextView details_number;
    @ViewInject(R.id.details_ordernum)
    private TextView details_ordernum;
    @ViewInject(R.id.details_balanc)
    private TextView details_balanc;

    @Override
    protected void initView(Bundle savedInstanceState) {
        whiteTheme = true;
        setTitleBarTheme(TitleBarTheme.HideRight);
        setTitleRes(R.string.moneyDetails);
        // Injects the annotated view fields so that initData can set their text.
        x.view().inject(this);
    }

    @Override
    protected void initData() {
        // getStringExtra returns null when the caller passed no extra; the value is sent to the
        // request as it is.
        String orderCode = getIntent().getStringExtra("orderCode");
        XLRequest.moneyDetails(User.getUser().getLoginUserCode(), orderCode, new Http.OnHttpListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = JSON.parseObject(response);
                    if (jsonObject.getIntValue("code") == 1) {
                        // message is read as a string and parsed as an array of AccountDetails.
                        // Only element 0 is displayed; any further elements are ignored.
                        List<AccountDetails> mList = JSON.parseArray(jsonObject.getString("message"), AccountDetails.class);
                        // An empty list leaves the views with their layout text and does not
                        // switch to txt_content.
                        if (!XL.isEmpty(mList)) {
                            details_costType.setText(mList.get(0).getType());
                            // The sign of the amount depends on the cost-type id. If it equals
                            // this literal, ignoring case, the amount gets a "+" prefix, and
                            // otherwise a "-" prefix. For example, a payAmount of "50" becomes
                            // "+50元" or "-50元".
                            if ("充值".equalsIgnoreCase(mList.get(0).getAccount_costType_id())) {
                                details_money.setText("+" + mList.get(0).getPayAmount() + "元");
                            } else {
                                details_money.setText("-" + mList.get(0).getPayAmount() + "元");
                            }
                            details_success.setText(mList.get(0).getPayStatus());
                            details_type.setText(mList.get(0).getType());
                            details_time.setText(mList.get(0).getCreateTime());
                            details_number.setText(mList.get(0).getOtherPayNO());
                            details_ordernum.setText(mList.get(0).getTradingOrderNO());
                            details_balanc.setText(mList.get(0).getBalance());
                        }
                    } else {
                        txt_content.setVisibility(View.VISIBLE);
                        view_content.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    // Parse or view errors are only printed, leaving whatever text was already
                    // set.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errorCode, String describe) {

            }
        });
    }
}
