/*
 * Builds and submits a one-key pickup order for the logged-in user. The phone field is filled from
 * the login code and locked. The name comes from a real-name lookup, and province, city, district,
 * coordinates and full address come from the first successful location fix, all stored into a
 * shared OneKeySend object. Tapping the coupon field fetches the user's coupons and shows them in
 * a centred popup. A TbAppMyCoupon delivered through EventBus then records the chosen coupon id
 * and name. clickSend validates the fields in order, copies name and phone into the order, and
 * posts it with the coupon id.
 */
package com.jaldaza.jaldaza.ui.activity.express;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.jaldaza.jaldaza.R;
import com.jaldaza.jaldaza.amap.GDLoaction;
import com.jaldaza.jaldaza.entity.OneKeySend;
import com.jaldaza.jaldaza.entity.TbAppMyCoupon;
import com.jaldaza.jaldaza.entity.User;
import com.jaldaza.jaldaza.http.Http;
import com.jaldaza.jaldaza.http.XLRequest;
import com.jaldaza.jaldaza.menu.FloatingView;
import com.jaldaza.jaldaza.ui.adapter.OneKeyAdapter;
import com.ralrerio.library.dialog.XLDialog;
import com.ralrerio.library.dialog.view.XLLoadingDialog;
import com.ralrerio.library.entity.TitleBarTheme;
import com.ralrerio.library.ui.XLActivity;
import com.ralrerio.library.utils.XL;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 一键下单
 */
@ContentView(R.layout.activity_one_send)
public class OneSendActivity extends XLActivity implements AMapLocationListener {
    @ViewInject(R.id.sender_name)
    private EditText sender_name;
    @ViewInject(R.id.sender_phone)
    private EditText sender_phone;
    @ViewInject(R.id.sender_address)
    private EditText sender_address;
    @ViewInject(R.id.user_coupon)
    private TextView user_coupon;
    /**
     * Loading dialog created in clickSend and dismissed by both outcomes of the order request.
     */
    private XLLoadingDialog mLoading;
    private GDLoaction gdLoaction;
    /**
     * Order being assembled; location fields are written by onLocationChanged, name and phone by
     * clickSend just before sending.
     */
    private OneKeySend oneKeySend;

    private List<TbAppMyCoupon> listCoupon;
    private PopupWindow window;
    private OneKeyAdapter mAdapter;

    /**
     * Id of the chosen coupon, set in onEvent; it stays at the int default 0 if no coupon was
     * picked, and is sent as "0" in that case.
     */
    private int cardCouponsid;

    @Override
    protected void initView(Bundle savedInstanceState) {
        whiteTheme = true;
        setTitleBarTheme(TitleBarTheme.HideRight);
        setTitleRes(R.string.oneSend);
        // Registration is required for onEvent to receive the chosen coupon; it is paired with
        // unregister in onDestroy.
        EventBus.getDefault().register(this);
        FloatingView.hide();
    }

    @Override
    protected void initData() {
        gdLoaction = GDLoaction.init(); //高德定位
        gdLoaction.setLocationListener(this);
        gdLoaction.startLocation();
        oneKeySend = new OneKeySend();

        // The login code doubles as the sender phone and is made non-focusable so it cannot be
        // edited, though isNext still checks it against the mobile-number format.
        sender_phone.setText(User.getUser().getLoginUserCode());
        sender_phone.setFocusable(false);
        getRealName(); //获取实名

        //初始化popup
        View view = getLayoutInflater().inflate(R.layout.popup_listview, null);
        ListView listView = (ListView) view.findViewById(R.id.listView);
        window = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        listCoupon = new ArrayList<>();
        // The adapter shares the backing list and is given the popup window; showPopupWindow later
        // replaces its data through update.
        mAdapter = new OneKeyAdapter(mContext, listCoupon, R.layout.item_onekey_coupon, window);
        listView.setAdapter(mAdapter);
        window.setBackgroundDrawable(getResources().getDrawable(R.drawable.rounded_corners_pop));//设置背景
        window.setFocusable(true);
        window.setOutsideTouchable(true);
        // Undoes the dimming applied when the popup is shown, whether it closes by an outside
        // touch or otherwise.
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1.0f);
            }
        });
    }

    /**
     * 确认发件
     */
    public void clickSend(View view) {
        if (isNext()) {
            oneKeySend.setSendname(sender_name.getText().toString().trim());
            oneKeySend.setSendphone(sender_phone.getText().toString().trim());
            // The dialog is shown before the request starts, because both callbacks of oneKeySend
            // call dismiss on it.
            mLoading = XLDialog.showLoading(mContext, "发件中...");
            oneKeySend(); //一键下单
        }
    }

    public void selectCoupon(View view) {
        httpCoupon();
    }

    /**
     * http请求
     */
    private void oneKeySend() {
        // The coupon id travels as a string, for example "0" when no coupon was chosen or "12"
        // after picking coupon 12.
        XLRequest.oneKeySend(User.getUser().getLoginUserCode(), oneKeySend, String.valueOf(cardCouponsid), new Http.OnHttpListener() {
            @Override
            public void onSuccess(String result) {
                mLoading.dismiss();
                try {
                    JSONObject jsonObject = JSON.parseObject(result);
                    // This endpoint signals success with code 1, while the real-name and coupon
                    // requests below treat code 0 as success.
                    if (jsonObject.getIntValue("code") == 1) {
                        XL.toastOk(jsonObject.getString("message"));
                        finish();
                    } else {
                        XL.toastInfo("下单失败");
                    }
                } catch (Exception e) {
                    XL.e("oneSend--->>" + e.getMessage());
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                XL.toastInfo("下单失败");
                mLoading.dismiss();
            }
        });
    }

    /**
     * 获取实名认证
     */
    private void getRealName() {
        XLRequest.realName(User.getUser().getLoginUserCode(), new Http.OnHttpListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = JSON.parseObject(result);
                    int code = jsonObject.getIntValue("code");
                    // On code 0 the message field carries the verified real name, which is filled
                    // in and locked; otherwise the field stays editable for manual entry.
                    if (code == 0) {
                        String realName = jsonObject.getString("message");
                        sender_name.setText(realName);
                        sender_name.setFocusable(false);
                    }
                } catch (Exception e) {
                    XL.e(e.getMessage());
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                XL.e("realName--->>" + msg);
            }
        });

    }

    //获取用户的优惠卷
    private void httpCoupon() {
        XLRequest.getCoupon(User.getUser().getLoginUserCode(), new Http.OnHttpListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = JSON.parseObject(result);
                    int code = jsonObject.getIntValue("code");
                    if (code == 0) {
                        // The message field holds a JSON array of coupons; it is re-serialised and
                        // parsed into TbAppMyCoupon objects before being shown.
                        List<TbAppMyCoupon> datas = JSON.parseArray(jsonObject.getJSONArray("message").toJSONString(), TbAppMyCoupon.class);
                        showPopupWindow(datas);
                    } else {
                        // Any non-zero code is reported as having no usable coupons.
                        XL.toastInfo("无可用卡券");
                    }
                } catch (Exception e) {
                    XL.e("getCoupon-->>>" + e.getMessage());
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                XL.toastInfo("获取卡券失败");
                XL.e("getCoupon-->>>" + msg);
            }
        });
    }

    //展示popuWindow
    private void showPopupWindow(List<TbAppMyCoupon> datas) {
        // A fresh request runs on every coupon tap, so the popup always shows the latest list.
        mAdapter.update(datas);
        // Dims the whole activity window to half opacity while the popup is open; the dismiss
        // listener restores 1.0.
        backgroundAlpha(0.5f);//透明度
        window.showAtLocation(findViewById(android.R.id.content), Gravity.CENTER, 0, 0);
    }

    public void backgroundAlpha(float bgAlpha) {
        // Changes the alpha of the activity's own window attributes, so 1.0 is fully opaque and
        // 0.5 half transparent.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    /**
     * 定位回调
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Error code 0 marks a valid fix; on any other code a toast is shown and locating is not
        // stopped, so every further failed fix toasts again.
        if (aMapLocation.getErrorCode() == 0) {
            String address = aMapLocation.getAddress();
            double longitude = aMapLocation.getLongitude();
            double latitude = aMapLocation.getLatitude();
            String provinc = aMapLocation.getProvince();
            String city = aMapLocation.getCity();
            String district = aMapLocation.getDistrict();
            oneKeySend.setProvince(provinc);
            oneKeySend.setCity(city);
            oneKeySend.setArea(district);
            oneKeySend.setSendaddlon(longitude);
            oneKeySend.setSendaddlat(latitude);
            oneKeySend.setSendaddress(address);
            XL.e("mputils--->>>" + longitude + "**" + latitude + "**" + oneKeySend.toJSON());
            // Only the displayed text is shortened, for example a 20-character address shows its
            // first 13 characters plus "..."; the order keeps the full address set above.
            sender_address.setText(address.length() > 13 ? address.substring(0, 13) + "..." : address);
            sender_address.setFocusable(false);
            // Locating stops after the first good fix, so later movement does not overwrite the
            // order's address.
            gdLoaction.stopLocation();
        } else {
            XL.toastInfo("定位失败,请检测网络连接");
        }
    }

    /**
     * 校验输入
     */
    private boolean isNext() {
        // Checks run in a fixed order and only the first failing one toasts; the result is true
        // only when every check passes.
        boolean isFlag = false;
        if (XL.isEmpty(sender_name.getText().toString())) {
            XL.toastInfo("姓名不能为空");
        } else if (isNmae(sender_name.getText().toString()))
            XL.toastInfo("非法姓名");
        else if (XL.isEmpty(sender_phone.getText().toString())) {
            XL.toastInfo("手机号不能为空");
        } else if (!XL.isMobileNO(sender_phone.getText().toString())) {
            XL.toastInfo("手机号格式错误");
        } else if (XL.isEmpty(sender_address.getText().toString())) {
            XL.toastInfo("地址不能为空");
        } else {
            isFlag = true;
        }
        return isFlag;
    }

    /**
     * Returns true when the name is not made solely of characters in the range U+4E00 to U+9FA5,
     * so a name with Latin letters, digits or spaces is rejected as illegal; an empty name would
     * also return true, but isNext catches that earlier.
     */
    private boolean isNmae(String name) {
        String reg = "[\u4e00-\u9fa5]+";
        if (!name.matches(reg)) {
            return true;
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Called even if the first fix already stopped locating, which also covers leaving the
        // screen before any fix arrives.
        gdLoaction.stopLocation(); //停止定位
        EventBus.getDefault().unregister(this);
    }

    /**
     * Receives the coupon posted on the EventBus registered in initView; the stored id is used by
     * the next order and the name replaces the field text.
     */
    public void onEvent(TbAppMyCoupon bean) {
        cardCouponsid = bean.getCardCoupons_id();
        String name = bean.getCardCouponName();
        user_coupon.setText(name);
    }

}
