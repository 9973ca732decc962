/*
 * Builds the sender half of a batch express order. On start it fills the phone from the logged-in
 * user, starts a location request and asks the server for the user's verified ID card. A
 * successful location fix fills senderInfo and the province, city and district fields that
 * httpNearby later sends. Picking an outlet from the nearby drop-down sets companyNo. On commit
 * the name and ID are copied into senderInfo and the receivers are read from AppContext; then
 * isNext validates everything, and after confirmation one batch request sends it all and closes
 * the activity on success.
 */
package com.jaldaza.jaldaza.ui.activity.express;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.jaldaza.jaldaza.R;
import com.jaldaza.jaldaza.amap.GDLoaction;
import com.jaldaza.jaldaza.app.AppContext;
import com.jaldaza.jaldaza.entity.NearbyExpress;
import com.jaldaza.jaldaza.entity.RealIDCard;
import com.jaldaza.jaldaza.entity.SendExpressInformation;
import com.jaldaza.jaldaza.entity.TakeExpressInformation;
import com.jaldaza.jaldaza.entity.User;
import com.jaldaza.jaldaza.http.Http;
import com.jaldaza.jaldaza.http.XLRequest;
import com.jaldaza.jaldaza.widget.BatchDialog;
import com.ralrerio.library.dialog.XLDialog;
import com.ralrerio.library.dialog.view.XLDropDownMenu;
import com.ralrerio.library.dialog.view.XLLoadingDialog;
import com.ralrerio.library.ui.XLFragment;
import com.ralrerio.library.utils.IdcardValidator;
import com.ralrerio.library.utils.XL;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * @描述 寄件人信息
 */
@ContentView(R.layout.fragment_sender)
public class SenderFragment extends XLFragment implements AMapLocationListener {

    @ViewInject(R.id.imageview)
    private ImageView imageview;
    @ViewInject(R.id.start_address)
    private TextView start_address;
    @ViewInject(R.id.push_address)
    private TextView push_address;
    @ViewInject(R.id.sender_phone)
    private TextView sender_phone;
    @ViewInject(R.id.sender_name)
    private EditText sender_name;
    @ViewInject(R.id.sender_idcard)
    private EditText sender_idcard;
    @ViewInject(R.id.btn_query)
    private LinearLayout btn_query;
    @ViewInject(R.id.relative_out)
    private RelativeLayout relative_out;

    private GDLoaction mLoaction;// 定位服务
    /**
     * Order data filled in stages: the phone in initData, coordinates, address and region in
     * onLocationChanged, name and ID card on each commit. It is passed whole to batchSend.
     */
    private SendExpressInformation senderInfo;
    /**
     * Zero until the first successful fix, so a nearby query made before one sends "0.0" for both,
     * since a double concatenated with "" prints that way.
     */
    private double longitude, latitude;
    /**
     * Shared by httpNearby and httpBatchSend; each request stores its own dialog here and its
     * callbacks dismiss whatever is stored when they run.
     */
    private XLLoadingDialog mLoading;
    /**
     * Replaced on every commit by the list getTaker returns, so the clear after a successful send
     * empties that same list object.
     */
    private List<TakeExpressInformation> takeList = new ArrayList<>();
    /**
     * Null until the user picks an item in the menu built by httpNearby; it is passed as is to
     * batchSend.
     */
    private String companyNo;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // xUtils binds the @ContentView layout, every @ViewInject field and the @Event handler
        // here, so the view fields are usable only after this returns.
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        senderInfo = new SendExpressInformation();
        // The phone comes from the logged-in account and cannot be clicked, so isNext's phone
        // checks validate that account code.
        sender_phone.setText(User.getUser().getLoginUserCode());
        sender_phone.setClickable(false);
        senderInfo.setSendPhone(User.getUser().getLoginUserCode());
        // 获取定位对象
        mLoaction = GDLoaction.init();
        // The listener is set before startLocation so that the first fix reaches
        // onLocationChanged.
        mLoaction.setLocationListener(this);
        // 开始定位
        mLoaction.startLocation();
        
        // Runs alongside location; its reply may prefill the name and ID card and lock them.
        httpRealInfo();
    }

    @Override
    public void onDestroy() {
        // 停止定位
        if (mLoaction != null) {
            // Needed when the fragment goes away before a good fix, because onLocationChanged
            // stops updates only after a success.
            mLoaction.stopLocation();
        }
        super.onDestroy();
    }

    // 接收定位数据
    @Override
    public void onLocationChanged(AMapLocation loc) {
        // Error code 0 is success; on any other code nothing is stored and updates keep running,
        // so a later fix can still fill the form.
        if (loc.getErrorCode() == 0) {
             // 地址
            String address = loc.getAddress();
            longitude = loc.getLongitude();
            latitude = loc.getLatitude();
            loc.getCityCode();
            // The region parts are kept in fields for httpNearby and joined with single spaces for
            // the city name, e.g. "A", "B" and "C" give "A B C".
            provinc = loc.getProvince();
            city = loc.getCity();
            district = loc.getDistrict();
            // 设置参数
            senderInfo.setSendAddLon(longitude);
            senderInfo.setSendAddLat(latitude);
            senderInfo.setSendAddress(address);
            senderInfo.setSendCityName(provinc + " " + city + " " + district);
            // 显示地址
            start_address.setText(address.length() > 13 ? address.substring(0, 13) + "..." : address);
            start_address.setClickable(false);

            // One good fix is enough; stopping here keeps later fixes from overwriting the address
            // and coordinates.
            mLoaction.stopLocation();
        } else {
            XL.toastInfo("当前位置获取失败...");
        }
    }

    /**
     * Null until the first successful fix; httpNearby passes them as the query region.
     */
    private String provinc, city, district;

    // 提交下单 / 获取附近网点
    @Event({ R.id.btn_commit, R.id.relative_out })
    private void setOnClick(View v) {
        switch (v.getId()) {
        case R.id.btn_commit:
            // Copied on every tap, so edits made after a failed validation are picked up by the
            // next commit.
            senderInfo.setSendName(sender_name.getText().toString().trim());
            senderInfo.setSendIdCard(sender_idcard.getText().toString().trim());
            // The receiver list is reread on each commit, so receivers added elsewhere since the
            // last tap are included.
            takeList = AppContext.getInstance().getTaker();
            if (isNext()) {
                // The dialog shows the chosen outlet label and the receiver count. Only its
                // confirm button sends, and back or an outside touch cannot dismiss it.
                BatchDialog batchDialog = new BatchDialog(mActivity).init()
                        .setDialogContent("请确认发件信息", "推送网点:" + push_address.getText().toString(), takeList.size() + "")
                        .setOnConfirmClickListener(new BatchDialog.OnConfirmClickListener() {
                            @Override
                            public void onConfirmClick() {
                                httpBatchSend();
                            }
                        });
                batchDialog.setCancelable(false);
                batchDialog.setCanceledOnTouchOutside(false);
                batchDialog.show();
            }
            break;
        case R.id.relative_out:
            httpNearby();
            break;
        }
    }

    // 查询附近网点
    private void httpNearby() {
        // The loading dialog stays up until one of the two callbacks dismisses it.
        mLoading = XLDialog.showLoading(mActivity, "获取中...");
        XLRequest.nearbyExpress(longitude + "", latitude + "", provinc, city, district, new Http.OnHttpListener() {
            @Override
            public void onSuccess(String response) {
                mLoading.dismiss();
                try {
                    JSONObject jsonObject = JSON.parseObject(response);
                    int code = jsonObject.getIntValue("code");
                    if (code == 0) {
                        // Outlets come from messageBody. Their names are copied into a parallel
                        // array, so one menu position indexes both str and datas.
                        final List<NearbyExpress> datas = JSON.parseArray(jsonObject.getString("messageBody"), NearbyExpress.class);
                        final String[] str = new String[datas.size()];
                        for (int i = 0; i < datas.size(); i++) {
                            str[i] = datas.get(i).getCompanyName();
                        }
                        XLDropDownMenu.newInstance(mActivity, str).show(push_address, 0, 0)
                                .setOnOptionClickListener(new XLDropDownMenu.OnOptionItemClickListener() {
                                    @Override
                                    public void optionItemClick(int position) {
                                        // The chosen outlet's number is stored for batchSend, and
                                        // its name is shown, which satisfies isNext's outlet
                                        // check.
                                        companyNo = datas.get(position).getCompanyNo();
                                        push_address.setText(str[position]);
                                    }
                                });
                    } else {
                        // Any non-zero code is reported as no outlets nearby.
                        XL.toastInfo("附近暂无推送网点");
                    }
                } catch (Exception e) {
                    // Parse errors are only logged; the dialog was already dismissed above.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errorCode, String describe) {
                XL.toastInfo("查询附近网点失败");
                mLoading.dismiss();
            }
        });
    }
    
    // 查询身份证信息
    private void httpRealInfo() {
        XLRequest.getRealIDCard(User.getUser().getLoginUserCode(), new Http.OnHttpListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = JSON.parseObject(response);
                    int code = jsonObject.getIntValue("code");
                    if (code == 0) {
                        // Code 0 carries the verified ID card in message. Name and ID are filled
                        // and made non-focusable, so the user cannot edit them.
                        RealIDCard realIDCard = JSON.parseObject(jsonObject.getString("message"),RealIDCard.class);
                        sender_idcard.setText(realIDCard.getIdCard());
                        sender_idcard.setFocusable(false);
                        sender_name.setText(realIDCard.getUserName());
                        sender_name.setFocusable(false);
                    } else if (code == 1) {
                        // Code 1 leaves both fields editable for manual entry; other codes and
                        // request failures change nothing.
                        sender_idcard.setFocusable(true);
                        sender_name.setFocusable(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errorCode, String describe) {
            }
        });
    }

    // 批量发送
    private void httpBatchSend() {
        mLoading = XLDialog.showLoading(mActivity, "下单中");
        // One request carries senderInfo, every receiver and the chosen outlet number.
        XLRequest.batchSend(senderInfo, takeList, companyNo, new Http.OnHttpListener() {
            @Override
            public void onSuccess(String response) {
                mLoading.dismiss();
                try {
                    JSONObject jsonObject = JSON.parseObject(response);
                    int code = jsonObject.getIntValue("code");
                    if (code == 0) {
                        XL.toastOk(jsonObject.getString("messageBody"));
                        // On success the receiver list is emptied and the host activity closed;
                        // any other code keeps the form open for another try.
                        takeList.clear();
                        mActivity.finish();
                    } else {
                        XL.toastInfo("批量下单失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errorCode, String describe) {
                mLoading.dismiss();
                XL.toastInfo("批量下单失败");
            }
        });
    }

    // 相关校验
    private boolean isNext() {
        // The checks run in order and stop at the first failure, each with its own toast; this
        // first one needs an address shown by a successful fix.
        if (XL.isEmpty(start_address.getText().toString())) {
            XL.toastInfo("始发地不能为空");
            return false;
        }
        if (XL.isEmpty(sender_phone.getText().toString())) {
            XL.toastInfo("发件人手机号不能为空");
            return false;
        }
        if (!XL.isMobileNO(sender_phone.getText().toString())) {
            XL.toastInfo("发件人手机号格式错误");
            return false;
        }
        if (XL.isEmpty(sender_name.getText().toString())) {
            XL.toastInfo("发件人姓名不能为空");
            return false;
        }
        // A true result from isNmae is treated as an invalid name.
        if (XL.isNmae(sender_name.getText().toString())) {
            XL.toastInfo("发件人姓名不合法");
            return false;
        }
        if (XL.isEmpty(sender_idcard.getText().toString())) {
            XL.toastInfo("发件人身份证号不能为空");
            return false;
        }
        IdcardValidator validator = new IdcardValidator();
        // The ID card is validated trimmed, after the emptiness check on the raw text.
        if (!validator.isValidatedAllIdcard(sender_idcard.getText().toString().trim())) {
            XL.toastInfo("请输入合法的身份证号");
            return false;
        }
        if (XL.isEmpty(push_address.getText().toString())) {
            XL.toastInfo("请选择发送网点");
            return false;
        }
        // At least one receiver from AppContext is required before the confirmation dialog opens.
        if (XL.isEmpty(takeList)) {
            XL.toastInfo("请添加收件人");
            return false;
        }
        return true;
    }
}
