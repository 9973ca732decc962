/*
 * An Android screen for sending parcels that routes taps to other sending and receipt screens and
 * fills two summary cards from two server requests. initView registers with the event bus, sets
 * the title bar and injects the views; initData creates empty lists and fires both requests;
 * initListener wires the click handlers. Each response replaces its list (datasInfo for the newest
 * parcel, listskd for the newest receipt), and click handlers later read element 0 of these lists.
 * An "action_kd_evaluation" event marks the receipt as evaluated, and onDestroy unregisters from
 * the bus.
 */
package com.jaldaza.jaldaza.ui.activity.express;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jaldaza.jaldaza.R;
import com.jaldaza.jaldaza.entity.AnyEvent;
import com.jaldaza.jaldaza.entity.HavePrintData;
import com.jaldaza.jaldaza.entity.ReturnKD;
import com.jaldaza.jaldaza.entity.User;
import com.jaldaza.jaldaza.http.Http;
import com.jaldaza.jaldaza.http.XLRequest;
import com.jaldaza.jaldaza.menu.FloatingView;
import com.jaldaza.jaldaza.ui.activity.express.mine.MineExpressActivity;
import com.ralrerio.library.entity.TitleBarTheme;
import com.ralrerio.library.ui.XLActivity;
import com.ralrerio.library.utils.XL;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_hair_express)
public class HairExpressActivity extends XLActivity implements View.OnClickListener {

    @ViewInject(R.id.tv_more)
    TextView tv_more;
    @ViewInject(R.id.tv_kf)
    ImageView tv_kf;
    @ViewInject(R.id.iv_tmd)
    ImageView iv_tmd;
    @ViewInject(R.id.one_key)
    ImageView one_key;
    @ViewInject(R.id.order_num)
    TextView order_num;
    @ViewInject(R.id.recipient_name)
    TextView recipient_name;
    @ViewInject(R.id.recipient_time)
    TextView recipient_time;
    @ViewInject(R.id.start_address)
    TextView start_address;
    @ViewInject(R.id.last_address)
    TextView last_address;
    @ViewInject(R.id.new_info)
    TextView new_info;
    @ViewInject(R.id.express_weight)
    TextView express_weight;
    @ViewInject(R.id.receipt_content)
    TextView receipt_content;
    @ViewInject(R.id.to_evaluation)
    TextView to_evaluation;
    @ViewInject(R.id.receipt_time)
    TextView receipt_time;
    @ViewInject(R.id.my_express)
    RelativeLayout my_express;
    @ViewInject(R.id.image_sent)
    ImageView image_sent;
    @ViewInject(R.id.express_info)
    LinearLayout express_info;
    @ViewInject(R.id.tv_receipt)
    TextView tv_receipt;
    @ViewInject(R.id.express_receipt)
    LinearLayout express_receipt;
    @ViewInject(R.id.batch_send)
    ImageView batch_send;
    /**
     * Replaced by each successful parcel response. The express_info card is made visible only when
     * this list has a first element with a non-empty description, and that card's click handler
     * reads the same element.
     */
    private List<HavePrintData> datasInfo;
    /**
     * Replaced by each successful receipt response; its first element fills the receipt card and
     * supplies the waybill number for the evaluation screen.
     */
    private List<ReturnKD> listskd;

    @Override
    protected void initView(Bundle bundle) {
        // Paired with the unregister in onDestroy; onEvent is delivered only while the screen is
        // registered.
        EventBus.getDefault().register(this);
        setTitleBarTheme(TitleBarTheme.HideRight);
        setTitleRes(R.string.sendExpress);
        leftIcon.setImageResource(R.mipmap.icon_white_back);
        FloatingView.hide();
        // The @ViewInject fields stay null and the @Event methods stay unbound until this runs,
        // and initListener dereferences those fields.
        x.view().inject(this);
    }

    @Override
    protected void initData() {
        // Each successful response assigns a new parsed list to these fields rather than filling
        // these empty ones.
        datasInfo = new ArrayList<>();
        listskd = new ArrayList<>();
        // The two requests are independent and asynchronous, so either card may be filled first.
        myExpress();
        expressReceipt();
    }

    @Override
    protected void initListener() {
        super.initListener();
        tv_more.setOnClickListener(this);
        tv_kf.setOnClickListener(this);
        iv_tmd.setOnClickListener(this);
        one_key.setOnClickListener(this);
        my_express.setOnClickListener(this);
        express_info.setOnClickListener(this);
        tv_receipt.setOnClickListener(this);
        batch_send.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only views registered in initListener reach this switch; zj_expressSend and
        // to_evaluation are bound through @Event methods instead.
        switch (v.getId()) {
            case R.id.tv_kf:
                toActivity(CustomerServiceActivity.class);
                break;
            case R.id.iv_tmd://撰写运单
                toActivity(WriteOrderActivity.class);
                break;
            case R.id.batch_send://批量发件
                toActivity(BatchSendActivity.class);
                break;
            case R.id.one_key://一键寄快递
                toActivity(OneSendActivity.class);
                break;
            case R.id.my_express://我的快递
                toActivity(ExpressMoreActivity.class);
                break;
            case R.id.tv_more://更多
                toActivity(MineExpressActivity.class);
                break;
            case R.id.express_info://快递单
                Intent intent = new Intent(this, HaveprintDetailsActivity.class);
                // Sends the newest parcel record itself, so HavePrintData must be Serializable or
                // Parcelable for this putExtra overload.
                intent.putExtra("HavePrintData", datasInfo.get(0));
                startActivity(intent);
                break;
            case R.id.tv_receipt://其他回执
                toActivity(ExpressReceiptActivity.class);
                break;

        }
    }

    @Event(R.id.zj_expressSend)
    private void setBtnClick(View v) {
        toActivity(NearbyExpressActivity.class);
    }

    /**
     * 我的快递(最新一条信息)
     */
    private void myExpress() {
        XLRequest.expressMy(User.getUser().getLoginUserCode(), 1, new Http.OnHttpListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = JSON.parseObject(result);
                    // A "code" of 1 marks success, and the "message" array is then parsed into
                    // records.
                    if (jsonObject.getIntValue("code") == 1) {
                        datasInfo = JSON.parseArray(jsonObject.getJSONArray("message").toJSONString(),
                                HavePrintData.class);
                        // The if guards only the visibility line; the text setters below always
                        // run. With an empty list, get(0) throws, the catch logs it, and no text
                        // is set.
                        if ((!XL.isEmpty(datasInfo)) && (!XL.isEmpty(datasInfo.get(0).getDepict())))
                            express_info.setVisibility(View.VISIBLE);
                        recipient_name.setText(datasInfo.get(0).getTakeName());
                        recipient_time.setText(XL.timetms(datasInfo.get(0).getCreateDate()));
                        order_num.setText(datasInfo.get(0).getXlexpressNO());
                        start_address.setText(datasInfo.get(0).getSendAddress());
                        last_address.setText(datasInfo.get(0).getTakeAddress());
                        // The stored weight is divided by 1000.0 and shown as kilograms, so 2500
                        // is displayed as "2.5kg".
                        express_weight.setText(datasInfo.get(0).getExpressWeight() / 1000.0 + "kg");
                        new_info.setText(datasInfo.get(0).getDepict());
                    } else {
                        // Any code other than 1 hides the card.
                        express_info.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Network failures are ignored, so the card keeps whatever state the layout gave it.
            @Override
            public void onFailure(int code, String msg) {

            }
        });
    }

    /**
     * 快递回执
     */
    private void expressReceipt() {
        XLRequest.expressReceipt(User.getUser().getLoginUserCode(), 1, new Http.OnHttpListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = JSON.parseObject(result);
                    int code = jsonObject.getIntValue("code");
                    if (code == 1) {
                        listskd = JSON.parseArray(jsonObject.getJSONArray("message")
                                .toJSONString(), ReturnKD.class);
                        // With code 1 but an empty list, neither card visibility nor image_sent
                        // changes.
                        if ((!XL.isEmpty(listskd))) {
                            express_receipt.setVisibility(View.VISIBLE);
                            // The sent image is hidden whenever a receipt is shown in its place.
                            image_sent.setVisibility(View.GONE);
                            // The courier name and phone are wrapped in a red font tag inside
                            // brackets, and the waybill number follows as plain text.
                            receipt_content.setText(Html.fromHtml("您的快件由快递员  "
                                    + "【<font size=\"2\" color=\"red\">" + listskd.get(0).getUserName()
                                    + "，电话：" + listskd.get(0).getUserPhone()
                                    + "</font>】为您已发件，"
                                    + " 快递单号为：" + listskd.get(0).getXlexpressNO()));
                            receipt_time.setText(XL.timetms(listskd.get(0).getCreateDate()));
                            // 0 shows "已评价" in grey and disabled; 1 shows "去评价" in orange and
                            // enabled; 2 shows "去评价" in grey and disabled; any other value leaves
                            // the button as it was.
                            int status = listskd.get(0).getStatus();
                            if (status == 0) {
                                to_evaluation.setText("已评价");
                                to_evaluation.setTextColor(mContext.getResources().getColor(R.color.color_909090));
                                to_evaluation.setClickable(false);
                                to_evaluation.setEnabled(false);
                            } else if (status == 1) {
                                to_evaluation.setText("去评价");
                                to_evaluation.setTextColor(mContext.getResources().getColor(R.color.color_FF9D12));
                                to_evaluation.setClickable(true);
                                to_evaluation.setEnabled(true);
                            } else if (status == 2) {
                                to_evaluation.setText("去评价");
                                to_evaluation.setTextColor(mContext.getResources().getColor(R.color.color_909090));
                                to_evaluation.setClickable(false);
                                to_evaluation.setEnabled(false);
                            }
                        }
                    } else {
                        // A code other than 1 hides the receipt card.
                        express_receipt.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int code, String msg) {

            }
        });
    }

    /**
     * 去评价
     */
    @Event(R.id.to_evaluation)
    private void toEvaluation(View v) {
        // Reads the first receipt, so it depends on a receipt response having loaded. The button
        // is enabled only in the status 1 branch.
        Intent intent = new Intent();
        intent.setClass(mContext, ExpressEvaluation.class);
        intent.putExtra("XlExpressNO", listskd.get(0).getXlexpressNO());
        intent.putExtra("flag", 0);
        startActivity(intent);
    }

    /**
     * EventBus delivers events here by this method's name and parameter type. The evaluation event
     * applies the same grey, disabled state as receipt status 0, so the button updates without
     * reloading.
     */
    public void onEvent(AnyEvent anyEvent) {
        if (anyEvent.action.equals("action_kd_evaluation")) {
            to_evaluation.setText("已评价");
            to_evaluation.setTextColor(mContext.getResources().getColor(R.color.color_909090));
            to_evaluation.setClickable(false);
            to_evaluation.setEnabled(false);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops further events from reaching this screen's views after it is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }
}
