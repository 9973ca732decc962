/*
 * Shows the amount due for a parcel order and lets the user lower it with either candy credit or
 * one coupon, then hands off to KeyboardActivity for payment. initData reads the order number,
 * source, phone and type from the launching intent. A non-empty phone selects the ks info request
 * and an empty one selects the kd request; both fill the same fields (money, orderCode,
 * iksUserCode, blance, jaldazaCode) and the price labels. The candy balance is requested without
 * waiting for the order info, and the coupon dialog is built right after both requests are sent. A
 * chosen coupon arrives as an EventBus event, and the finish broadcast and EventBus registrations
 * made in initView are undone in onDestroy.
 */
package com.jaldaza.jaldaza.ui.activity.express;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jaldaza.jaldaza.R;
import com.jaldaza.jaldaza.entity.ScanPay;
import com.jaldaza.jaldaza.entity.TbAppMyCoupon;
import com.jaldaza.jaldaza.entity.User;
import com.jaldaza.jaldaza.http.Http;
import com.jaldaza.jaldaza.http.XLRequest;
import com.jaldaza.jaldaza.ui.activity.settings.SettingPayPassActivity;
import com.jaldaza.jaldaza.ui.adapter.CouponPayAdapter;
import com.ralrerio.library.dialog.XLDialog;
import com.ralrerio.library.dialog.view.XLLoadingDialog;
import com.ralrerio.library.entity.TitleBarTheme;
import com.ralrerio.library.ui.XLActivity;
import com.ralrerio.library.utils.XL;

import io.rong.eventbus.EventBus;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 快收/快递支付详情
 */
@ContentView(R.layout.activity_pay_details)
public class PayDetailsActivity extends XLActivity {
    /**
     * These views are bound by x.view().inject in initView. txt_price keeps the original amount,
     * while txt_sum and pay_balance are rewritten whenever candy or a coupon changes the total.
     */
    @ViewInject(R.id.txt_price)
    private TextView txt_price;
    @ViewInject(R.id.txt_type)
    private TextView txt_type;
    @ViewInject(R.id.txt_sum)
    private TextView txt_sum;
    @ViewInject(R.id.txt_coupon)
    private TextView txt_coupon;
    @ViewInject(R.id.pay_balance)
    private TextView pay_balance;
    @ViewInject(R.id.btn_pay)
    private Button btn_pay;
    @ViewInject(R.id.select_coupon)
    private RelativeLayout select_coupon;
    /**
     * Becomes clickable only when the candy request returns code 0, and is disabled again while a
     * coupon is applied.
     */
    @ViewInject(R.id.candyIcon)
    ImageView candyIcon;//喜糖按钮
    @ViewInject(R.id.use_num)
    private TextView use_num;
    /**
     * 收到结束广播后销毁本界面
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Fires for the broadcast_finish_activity action registered in initView; the receiver
            // stays registered until onDestroy.
            finish();
        }
    };
    @ViewInject(R.id.set_pay_pass)
    private TextView set_pay_pass;
    /**
     * Created in setDialogAdapter and later given the order amount through setMoney by the
     * order-info callbacks.
     */
    private CouponPayAdapter payAdapter;
    /**
     * Starts empty when handed to the adapter; showDialog later replaces the rows with the list
     * fetched on each coupon-row tap.
     */
    private List<TbAppMyCoupon> coupons = new ArrayList<>();
    /**
     * Stays null until candyUsing gets code 0. The number shown as candies is candy * 10, and its
     * value in yuan is candy / 100, so 250 means 2500 candies worth 2.5.
     */
    private Integer candy;
    private Dialog mDialog;
    /**
     * no and ikd_no both hold the NO extra, and source and ikd_souce both hold the SOURCE extra.
     * The ks request uses no, the kd request uses ikd_no, and only ikd_souce is forwarded on
     * payment.
     */
    private String no, ikd_no, ikd_souce, source;
    private String phone;
    /**
     * 喜糖抵现是否关闭
     */
    private boolean flage = true;
    /**
     * 订单号
     */
    private String orderCode;
    private String iksUserCode;
    /**
     * Stays 0 until a coupon event sets it; select_none puts it back to 0.
     */
    private int cardCouponsid;
    /**
     * Coupon value after dividing the raw price by 100. A value of at least 1 is subtracted from
     * money, and a value between 0 and 1 is used as a multiplier.
     */
    private double couponpric;
    /**
     * Candy value in yuan. When candy is switched on it is capped at money, and the cap remains
     * for later toggles.
     */
    private double rmbCandy;
    /**
     * Original order amount. It is set only by the order-info callbacks, and each reset of the
     * totals rebuilds the labels from it.
     */
    private double money;
    private String blance;
    /**
     * Taken from the intent; the value "0" blocks opening the coupon list.
     */
    private String type;
    private String jaldazaCode;
    private ListView listView;
    private Button cancel;
    private TextView select_none;
    private XLLoadingDialog mLoadingDialog;

    /**
     * 界面初始化
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        whiteTheme = true;
        setTitleBarTheme(TitleBarTheme.HideRight);
        setTitleRes(R.string.payDetails);
        // Lets onEvent receive TbAppMyCoupon events until onDestroy unregisters this activity.
        EventBus.getDefault().register(this);
        // Binds the @ViewInject fields and the @Event handler; the views used in initData must be
        // bound before it touches them.
        x.view().inject(this);
        //接收结束界面的广播
        IntentFilter filter = new IntentFilter("broadcast_finish_activity");
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(broadcastReceiver, filter);
    }

    /**
     * 数据加载
     */
    @Override
    protected void initData() {
        set_pay_pass.setText("没有支付密码？去设置");
        set_pay_pass.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
        set_pay_pass.getPaint().setAntiAlias(true);// 抗锯齿
        //接收订单数据
        Intent intent = getIntent();
        no = intent.getStringExtra("NO");
        source = intent.getStringExtra("SOURCE");
        phone = intent.getStringExtra("PHONE");
        ikd_no = intent.getStringExtra("NO");
        ikd_souce = intent.getStringExtra("SOURCE");
        type = intent.getStringExtra("type");
        // The same phone test decides which extras the pay button forwards.
        if (!XL.isEmpty(phone)) {
            httpKSRequest();
        } else {
            httpKDRequest();
        }
        //喜糖信息
        candyUsing();
        // payAdapter is created here, after the requests are sent; their success callbacks call
        // payAdapter.setMoney on it.
        setDialogAdapter();
    }

    /**
     * Sends the order number, the login user code and the phone. Code 1 fills the labels and order
     * fields from the ScanPay parsed out of message. Any other code toasts message.msg and closes
     * the screen, and a network failure does the same with a fixed toast. A parse exception is
     * only printed, so the screen stays open with its labels unfilled.
     */
    private void httpKSRequest() {
        mLoadingDialog = XLDialog.showLoading(mContext, "加载中");
        XLRequest.ksInfo(no, User.getUser().getLoginUserCode(), phone, new Http.OnHttpListener() {
            @Override
            public void onSuccess(String response) {
                mLoadingDialog.dismiss();
                try {
                    JSONObject jsonObject = JSON.parseObject(response);
                    int code = jsonObject.getIntValue("code");
                    // Read before the code check but used only for the error text in the else
                    // branch.
                    JSONObject jsonObject1 = jsonObject.getJSONObject("message");
                    if (code == 1) {
                        ScanPay scanPay = JSON.parseObject(jsonObject.getString("message"), ScanPay.class);
                        if (scanPay != null) {
                            txt_price.setText("\u00A5 " + scanPay.getMoney());
                            txt_type.setText("此订单来自" + scanPay.getSource());
                            pay_balance.setText(scanPay.getMoney() + "元");
                            txt_sum.setText("\u00A5 " + scanPay.getMoney());
                            // The amount string is parsed to a double, for example "12.5" to 12.5;
                            // the candy, coupon and pay handlers all read this field.
                            money = Double.valueOf(scanPay.getMoney());
                            payAdapter.setMoney(money);
                            orderCode = scanPay.getCode();
                            iksUserCode = scanPay.getIksUserCode();
                            blance = scanPay.getBalance();
                            jaldazaCode = scanPay.getJaldazaCode();
                        }
                    } else {
                        XL.toastInfo(jsonObject1.getString("msg"));
                        finish();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errorCode, String describe) {
                XL.toastInfo("获取快收信息失败");
                mLoadingDialog.dismiss();
                finish();
            }
        });
    }

    /**
     * Works like httpKSRequest but is keyed by ikd_no and sends no phone; it fills exactly the
     * same fields and labels.
     */
    private void httpKDRequest() {
        mLoadingDialog = XLDialog.showLoading(mContext, "加载中");
        XLRequest.kdInfo(ikd_no, User.getUser().getLoginUserCode(), new Http.OnHttpListener() {

            @Override
            public void onSuccess(String response) {
                mLoadingDialog.dismiss();
                try {
                    JSONObject jsonObject = JSON.parseObject(response);
                    int code = jsonObject.getIntValue("code");
                    JSONObject jsonObject1 = jsonObject.getJSONObject("message");
                    if (code == 1) {
                        ScanPay scanPay = JSON.parseObject(jsonObject.getString("message"), ScanPay.class);
                        if (scanPay != null) {
                            txt_price.setText("\u00A5 " + scanPay.getMoney());
                            txt_type.setText("此订单来自" + scanPay.getSource());
                            pay_balance.setText(scanPay.getMoney() + "元");
                            txt_sum.setText("\u00A5 " + scanPay.getMoney());
                            money = Double.valueOf(scanPay.getMoney());
                            payAdapter.setMoney(money);
                            orderCode = scanPay.getCode();
                            iksUserCode = scanPay.getIksUserCode();
                            blance = scanPay.getBalance();
                            jaldazaCode = scanPay.getJaldazaCode();
                        }
                    } else {
                        XL.toastInfo(jsonObject1.getString("msg"));
                        finish();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errorCode, String describe) {
                XL.toastInfo("获取快递信息失败");
                mLoadingDialog.dismiss();
                finish();
            }
        });
    }

    /**
     * 喜糖信息
     */
    private void candyUsing() {
        // The success code for this request is 0, unlike the order-info requests, which use 1.
        XLRequest.candyUsing(User.getUser().getLoginUserCode(), new Http.OnHttpListener() {

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = JSON.parseObject(response);
                    int code = jsonObject.getIntValue("code");
                    if (code == 0) {
                        candyIcon.setClickable(true);
                        candy = jsonObject.getInteger("message");
                        // For example, a message of 250 gives rmbCandy 2.5 and the label
                        // "可用2500喜糖抵2.5元".
                        rmbCandy = (double) candy / 100;
                        use_num.setText("可用" + (candy * 10) + "喜糖抵" + rmbCandy + "元");
                    } else {
                        // Any non-zero code leaves candy null, so select_none will not re-enable
                        // the icon later.
                        use_num.setText("暂时没有可用喜糖抵现");
                        candyIcon.setClickable(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // If the candy request fails, candy remains null and the icon stops responding.
            @Override
            public void onFailure(int errorCode, String describe) {
                candyIcon.setClickable(false);
            }
        });
    }

    /**
     * xUtils binds the four listed views to this one handler.
     */
    @Event({R.id.set_pay_pass, R.id.btn_pay, R.id.candyIcon, R.id.select_coupon})
    private void setOnClick(View v) {
        Intent mIntent;
        switch (v.getId()) {
            case R.id.select_coupon:
                if ("0".equals(type)) {
                    XL.toastInfo("此快件无法参加优惠活动");
                } else {
                    XLRequest.selectCoupon(User.getUser().getLoginUserCode(), new Http.OnHttpListener() {
                        @Override
                        public void onSuccess(String response) {
                            try {
                                JSONObject jsonObject = JSON.parseObject(response);
                                int code = jsonObject.getIntValue("code");
                                if (code == 0) {
                                    // This local list shadows the field of the same name and goes
                                    // straight to showDialog.
                                    List<TbAppMyCoupon> coupons = JSON.parseArray(jsonObject.getString("message"), TbAppMyCoupon.class);
                                    showDialog(coupons);
                                } else {
                                    XL.toastInfo("无可用卡券");
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(int errorCode, String describe) {
                            XL.toastInfo("获取卡券失败");
                        }
                    });
                }
                break;
            case R.id.candyIcon:
                // flage true means candy is currently off, so this tap switches it on.
                if (flage) {
                    candyIcon.setImageResource(R.mipmap.message_free_open);
                    flage = false;
                    txt_coupon.setTextColor(getResources().getColor(R.color.color_909090));
                    // The coupon row stays locked while candy is applied, so a coupon cannot be
                    // opened on top of it.
                    select_coupon.setClickable(false);
                    // Building BigDecimal from Double.toString keeps decimal digits exact; 0.3
                    // minus 0.1 gives 0.2 rather than 0.19999999999999998.
                    BigDecimal b1 = new BigDecimal(Double.toString(money));
                    BigDecimal b2 = new BigDecimal(Double.toString(rmbCandy));
                    // When candy covers the whole order, rmbCandy is capped at money and the total
                    // shows zero; money 2.0 with rmbCandy 2.5 leaves rmbCandy at 2.0 and the total
                    // at 0.0.
                    if (rmbCandy > money || rmbCandy == money) {
                        rmbCandy = money;
                        use_num.setText("实用" + (new Double(rmbCandy * 1000).intValue()) + "喜糖抵" + rmbCandy + "元");
                        pay_balance.setText((b1.subtract(b1)).doubleValue() + "元");
                        txt_sum.setText("\u00A5 " + (b1.subtract(b1)).doubleValue());
                    } else {
                        use_num.setText("实用" + (candy * 10) + "喜糖抵" + (double) candy / 100 + "元");
                        // For example, money 10.0 minus rmbCandy 2.5 shows 7.5元.
                        pay_balance.setText((b1.subtract(b2).doubleValue()) + "元");
                        txt_sum.setText("\u00A5 " + (b1.subtract(b2).doubleValue()));
                    }
                } else {
                    // Switching candy off restores both totals from money and unlocks the coupon
                    // row.
                    candyIcon.setImageResource(R.mipmap.message_free_close);
                    flage = true;
                    use_num.setText("可用" + (candy * 10) + "喜糖抵" + (double) candy / 100 + "元");
                    txt_coupon.setTextColor(getResources().getColor(R.color.color_2c2c2c));
                    select_coupon.setClickable(true);
                    pay_balance.setText(money + "元");
                    txt_sum.setText("\u00A5 " + money);
                }
                break;
            case R.id.btn_pay:
                // The ks path forwards iksUserCode, while the kd path forwards the source instead.
                if (!XL.isEmpty(phone)) {
                    mIntent = new Intent(this, KeyboardActivity.class);
                    mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The money extra is the displayed text including its "¥ " prefix, such as "¥
                    // 7.5"; the raw amount goes separately as original.
                    mIntent.putExtra("money", txt_sum.getText().toString().trim());
                    mIntent.putExtra("orderCode", orderCode);
                    mIntent.putExtra("iksUserCode", iksUserCode);
                    mIntent.putExtra("blance", blance);
                    // cardCouponsid and pric stay 0 when no coupon is chosen.
                    mIntent.putExtra("cardCouponsid", cardCouponsid);
                    mIntent.putExtra("pric", couponpric);
                    mIntent.putExtra("original", money);
                    mIntent.putExtra("jaldazaCode", jaldazaCode);
                    // The candy deduction is sent only while candy is switched on (flage false);
                    // otherwise 0 is sent.
                    mIntent.putExtra("f_balance", flage ? 0 : rmbCandy);
                    startActivity(mIntent);
                } else {
                    mIntent = new Intent(this, KeyboardActivity.class);
                    mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mIntent.putExtra("money", txt_sum.getText().toString().trim());
                    mIntent.putExtra("orderCode", orderCode);
                    mIntent.putExtra("blance", blance);
                    mIntent.putExtra("source", ikd_souce);
                    mIntent.putExtra("cardCouponsid", cardCouponsid);
                    mIntent.putExtra("pric", couponpric);
                    mIntent.putExtra("original", money);
                    mIntent.putExtra("jaldazaCode", jaldazaCode);
                    mIntent.putExtra("f_balance", flage ? 0 : rmbCandy);
                    startActivity(mIntent);
                }
                break;
            case R.id.set_pay_pass:
                toActivity(SettingPayPassActivity.class);
                break;
            default:
                break;
        }
    }

    /**
     * Builds the bottom coupon dialog once and reuses it for every showDialog. It is not
     * cancelable, so the back key does not close it, and the adapter is handed the dialog along
     * with the list.
     */
    private void setDialogAdapter() {
        mDialog = new Dialog(mContext, R.style.XlMsgDialogTheme);
        payAdapter = new CouponPayAdapter(mContext, coupons, R.layout.item_coupon_dialog, mDialog);
        View view = XL.inflate(mContext, R.layout.coupon_bottom_dialog);
        select_none = (TextView) view.findViewById(R.id.select_none);
        listView = (ListView) view.findViewById(R.id.list_selector);
        listView.setAdapter(payAdapter);
        cancel = (Button) view.findViewById(R.id.btn_cancel);
        mDialog.setContentView(view);
        mDialog.setCancelable(false);

        // Clears the coupon: the id and price go back to 0 and both totals are rebuilt from money.
        select_none.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                couponpric = 0;
                coupon_pay.setText("");
                cardCouponsid = 0;
                pay_balance.setText(money + "元");
                txt_sum.setText("\u00A5 " + money);
                use_num.setTextColor(getResources().getColor(R.color.color_2c2c2c));
                // The candy icon becomes clickable again only if candyUsing has loaded a value.
                candyIcon.setClickable(candy != null);
                mDialog.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
    }

    /**
     * Replaces the adapter rows, anchors the dialog full width at the bottom with no padding and a
     * slide animation, and then shows it.
     */
    private void showDialog(List<TbAppMyCoupon> coupons) {
        payAdapter.update(coupons);
        Window window = mDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.BottomDialogAnimation);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        mDialog.show();
    }

    /**
     * Bound by the same inject call as the fields above; it shows the chosen coupon name.
     */
    @ViewInject(R.id.coupon_pay)
    private TextView coupon_pay;

    /**
     * EventBus订阅
     * 选取卡劵事件响应
     */
    public void onEvent(TbAppMyCoupon tbAppMyCoupon) {
        // Choosing a coupon greys out the candy row and disables its icon, so a coupon and candy
        // are not applied together.
        use_num.setTextColor(getResources().getColor(R.color.color_909090));
        candyIcon.setImageResource(R.mipmap.message_free_close);
        candyIcon.setClickable(false);
        coupon_pay.setText(tbAppMyCoupon.getCardCouponName());
        cardCouponsid = tbAppMyCoupon.getCardCoupons_id();
        // For example, a raw price of 85 gives 0.85, which takes the multiplier branch below.
        couponpric = Double.valueOf(tbAppMyCoupon.getPric()) / 100;
        // For example, a price of 500 becomes 5.0, so a 20.0 order shows 15.0. As with candy, a
        // coupon worth more than the order brings the total down to 0.0, never below.
        if (couponpric >= 1) {
            BigDecimal a1 = new BigDecimal(Double.toString(money));
            BigDecimal b1 = new BigDecimal(Double.toString(couponpric));
            double prics = Math.max(0, (a1.subtract(b1)).doubleValue());
            pay_balance.setText(prics + "元");
            txt_sum.setText("\u00A5 " + prics);
        } else if (couponpric < 1 && couponpric > 0) {
            BigDecimal a1 = new BigDecimal(Double.toString(money));
            BigDecimal b1 = new BigDecimal(Double.toString(couponpric));
            double dispric = (a1.multiply(b1)).doubleValue();
            pay_balance.setText(dispric + "元");
            txt_sum.setText("\u00A5 " + dispric);
        }
    }

    /**
     * 注销广播与EventBus
     */
    @Override
    protected void onDestroy() {
        // Undoes the receiver and EventBus registrations made in initView.
        super.onDestroy();
        unregisterReceiver(broadcastReceiver);
        EventBus.getDefault().unregister(this);
    }
}
