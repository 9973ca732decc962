/*
 * Shows one coupon's name, condition, end date and state from the intent extras. The tag extra
 * picks the state text and whether the receive button appears. For unreceived coupons, pressing
 * the button sends a receive request with the coupon id and card type. On success it posts a
 * CouponPosition with the row index so the unreceived list can remove that row, then the screen
 * closes.
 */
package com.jaldaza.jaldaza.ui.activity.coupon;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jaldaza.jaldaza.R;
import com.jaldaza.jaldaza.entity.CouponPosition;
import com.jaldaza.jaldaza.entity.User;
import com.jaldaza.jaldaza.http.Http;
import com.jaldaza.jaldaza.http.XLRequest;
import com.ralrerio.library.dialog.XLDialog;
import com.ralrerio.library.dialog.view.XLLoadingDialog;
import com.ralrerio.library.entity.TitleBarTheme;
import com.ralrerio.library.ui.XLActivity;
import com.ralrerio.library.utils.XL;

import io.rong.eventbus.EventBus;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 一张优惠券的详情，以对话框样式的 Activity 显示（清单里要给它对话框主题）。
 * 由三个优惠券列表打开，extras：cardName、condition、endDate 和 tag（1 未领取，2 已领取，3 已过期）；
 * tag 为 1 时还有 idcoupon、cardType、position，此时显示"立即领取"，领取成功后通知未领取列表删掉那一行。
 */
@ContentView(R.layout.activity_coupon_dialog)
public class CouponDialogActivity extends XLActivity {

    /**
     * Values of the "tag" extra; initData shows any value other than 1 or 3 as received.
     */
    public static final int TAG_UNRECEIVE = 1;
    public static final int TAG_RECEIVED = 2;
    public static final int TAG_OVERDUE = 3;

    @ViewInject(R.id.cardName)
    TextView mCardName;
    @ViewInject(R.id.condition)
    TextView mCondition;
    @ViewInject(R.id.endDate)
    TextView mEndDate;
    @ViewInject(R.id.couponState)
    TextView mCouponState;
    @ViewInject(R.id.receive)
    Button mReceive;

    /**
     * Read once in initData; receive() checks it again before sending anything.
     */
    private int tag;
    private int idCoupon;
    private String cardType;
    private int position;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitleBarTheme(TitleBarTheme.HideSelf);
    }

    @Override
    protected void initData() {
        // A missing tag falls back to TAG_RECEIVED, which shows "已领取" and no button.
        tag = getIntent().getIntExtra("tag", TAG_RECEIVED);
        mCardName.setText(getIntent().getStringExtra("cardName"));
        // nullToEmpty keeps the label from reading "null" when an extra is missing.
        mCondition.setText("使用条件：" + nullToEmpty(getIntent().getStringExtra("condition")));
        mEndDate.setText("有效期：" + nullToEmpty(getIntent().getStringExtra("endDate")));

        switch (tag) {
            case TAG_UNRECEIVE:
                mCouponState.setText("未领取");
                mReceive.setVisibility(View.VISIBLE);
                // 0 is used when the idcoupon extra is absent.
                idCoupon = getIntent().getIntExtra("idcoupon", 0);
                // 卡券类型按原样转成文字传给服务器（无论调用方放的是文字还是数字）
                Object type = getIntent().getExtras() == null ? null : getIntent().getExtras().get("cardType");
                // For example, an Integer extra of 3 becomes "3", and a missing extra stays null.
                cardType = type == null ? null : String.valueOf(type);
                // -1 means no position was passed, so no removal event is posted after receiving.
                position = getIntent().getIntExtra("position", -1);
                break;
            case TAG_OVERDUE:
                mCouponState.setText("已过期");
                mReceive.setVisibility(View.GONE);
                break;
            default:
                mCouponState.setText("已领取");
                mReceive.setVisibility(View.GONE);
                break;
        }
    }

    @Event(R.id.receive)
    private void receive(View view) {
        // Only unreceived coupons can be received; the button is hidden otherwise, and this guards
        // any other call.
        if (tag != TAG_UNRECEIVE) {
            return;
        }
        final XLLoadingDialog mLoading = XLDialog.showLoading(mContext, "正在领取");
        XLRequest.receiveCoupon(User.getUser().getLoginUserCode(), idCoupon, cardType, new Http.OnHttpListener() {
            @Override
            public void onSuccess(String response) {
                mLoading.dismiss();
                try {
                    JSONObject jsonObject = JSON.parseObject(response);
                    int code = jsonObject.getIntValue("code");
                    String message = jsonObject.getString("message");
                    // Code 0 means success here; the server's message is shown when present,
                    // otherwise a default text.
                    if (code == 0) {
                        XL.toastOk(XL.isEmpty(message) ? "领取成功" : message);
                        // 未领取列表按位置删掉这张券
                        if (position >= 0) {
                            CouponPosition couponPosition = new CouponPosition();
                            couponPosition.setPosition(position);
                            // Subscribers use the position to drop the row from the unreceived
                            // list.
                            EventBus.getDefault().post(couponPosition);
                        }
                        finish();
                    } else {
                        // The dialog stays open on failure, so the user can press the button
                        // again.
                        XL.toastInfo(XL.isEmpty(message) ? "领取失败" : message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    XL.toastInfo("领取失败");
                }
            }

            @Override
            public void onFailure(int errorCode, String describe) {
                mLoading.dismiss();
                XL.toastInfo("领取失败");
            }
        });
    }

    @Event(R.id.close)
    private void close(View view) {
        finish();
    }

    private static String nullToEmpty(String s) {
        // Turns null into "" for the label text.
        return s == null ? "" : s;
    }
}
