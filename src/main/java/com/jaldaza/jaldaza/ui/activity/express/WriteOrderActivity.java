/*
 * Collects sender and recipient details for an express order, checks them, and submits them
 * together with an optional coupon id. While the screen loads, it fills the sender phone from the
 * logged-in user and starts a location lookup that writes the sender address and coordinates into
 * the shared OneKeySend. A real-name request prefills and locks the sender name and ID number, and
 * a city autocomplete records the recipient city code. Tapping the coupon label fetches coupons
 * into a popup; a TbAppMyCoupon arriving on the EventBus sets the coupon id. The order button runs
 * isEmtpy, copies the fields into oneKeySend and posts it.
 */
package com.jaldaza.jaldaza.ui.activity.express;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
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
import com.jaldaza.jaldaza.entity.CityCodePrice;
import com.jaldaza.jaldaza.entity.OneKeySend;
import com.jaldaza.jaldaza.entity.RealIDCard;
import com.jaldaza.jaldaza.entity.TbAppMyCoupon;
import com.jaldaza.jaldaza.entity.User;
import com.jaldaza.jaldaza.http.Http;
import com.jaldaza.jaldaza.http.XLRequest;
import com.jaldaza.jaldaza.menu.FloatingView;
import com.jaldaza.jaldaza.tools.XLTools;
import com.jaldaza.jaldaza.ui.adapter.AutoCompleteAdapter;
import com.jaldaza.jaldaza.ui.adapter.OneKeyAdapter;
import com.ralrerio.library.dialog.XLDialog;
import com.ralrerio.library.dialog.view.XLLoadingDialog;
import com.ralrerio.library.entity.TitleBarTheme;
import com.ralrerio.library.ui.XLActivity;
import com.ralrerio.library.utils.EmojiWatcher;
import com.ralrerio.library.utils.IdcardValidator;
import com.ralrerio.library.utils.XL;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

//一键发件界面
@ContentView(R.layout.activity_write_order)
public class WriteOrderActivity extends XLActivity implements AutoCompleteAdapter.OnOrderItemListener{
	
	@ViewInject(R.id.icon_send_name)
	private EditText sendName;					//寄件人
	@ViewInject(R.id.icon_send_phone)
	private EditText sendPhone;					//寄件人电话
	@ViewInject(R.id.txt_send_address)
	private TextView sendAddress;				//寄件人地址
	@ViewInject(R.id.txt_send_idcard)
	private EditText sendidCard;				//寄件人IDCard
	@ViewInject(R.id.icon_take_name)
	private EditText takeName;					//收件人名称
	@ViewInject(R.id.icon_take_phone)
	private EditText takePhone;					//收件人电话
	@ViewInject(R.id.auto_city)
	private AutoCompleteTextView takeAddress;	//收件人地址 - 市区
	@ViewInject(R.id.txt_details_address)
	private EditText detailsAddress;			//收件人详细地址 - 门牌号
	@ViewInject(R.id.text_couponType)//获取优惠卷
	private TextView cricleSpinner;
	@ViewInject(R.id.btn_order)
	private TextView btnOrder;
	
	/**
	 * Created in sendAddress; stopped after the first successful fix and again in onDestroy.
	 */
	private GDLoaction gdLoaction;
	/**
	 * Order payload filled from three places: the location callback, the city pick in the
	 * autocomplete, and the order button handler.
	 */
	private OneKeySend oneKeySend;
	/**
	 * Shown just before the order request and dismissed in both of its callbacks.
	 */
	private XLLoadingDialog mLoading;	
	private List<TbAppMyCoupon> list;
	private PopupWindow 		window;
	private OneKeyAdapter 		mAdapter;
	/**
	 * Stays 0 until a coupon event arrives, so an order without a chosen coupon sends "0".
	 */
	private int cardCouponsid;
    private List<CityCodePrice> mCityList;
	private AutoCompleteAdapter completeAdapter;
    /**
     * Latest filtered city list handed over by the adapter through DataUpdate; the item click
     * reads from it by position, so it must match the rows on screen.
     */
    private List<CityCodePrice> callBackList;	
    /**
     * Exact text written to the city field on the last pick; isEmtpy rejects the field unless it
     * still equals this.
     */
    private String pickedCityName;
	
	@Override
	protected void initView(Bundle savedInstanceState) {
		whiteTheme = true;
		setTitleBarTheme(TitleBarTheme.HideRight);
		setTitle("填写面单");
		//注册订阅者
		EventBus.getDefault().register(this);
		FloatingView.hide();
	}
	
	@Override
	protected void initListener() {
		super.initListener();
		sendName.addTextChangedListener(new EmojiWatcher(sendName));
		sendPhone.addTextChangedListener(new EmojiWatcher(sendPhone));
		sendidCard.addTextChangedListener(new EmojiWatcher(sendidCard));
		takeName.addTextChangedListener(new EmojiWatcher(takeName));
		takeAddress.addTextChangedListener(new EmojiWatcher(takeAddress));
		detailsAddress.addTextChangedListener(new EmojiWatcher(detailsAddress));
	}

	@Override
	protected void initData() {
		oneKeySend = new OneKeySend();
		// The sender phone is the login code and cannot be edited.
		sendPhone.setText(User.getUser().getLoginUserCode());
		sendPhone.setFocusable(false);
		//寄送地址定位
		sendAddress();
		//获取用户实名信息
		getRealIDCard();
		//地址模糊查询
		setAdapter();
		//优惠券popupwindow
		View popupView  = getLayoutInflater().inflate(R.layout.popup_listview, null);
		ListView listView = (ListView) popupView.findViewById(R.id.listView);
		window = new PopupWindow(popupView,WindowManager.LayoutParams.WRAP_CONTENT,WindowManager.LayoutParams.WRAP_CONTENT);
		list = new ArrayList<TbAppMyCoupon>();
		mAdapter = new OneKeyAdapter(mContext, list, R.layout.item_onekey_coupon,window);
		listView.setAdapter(mAdapter);
		//窗口背景
		window.setBackgroundDrawable(getResources().getDrawable(R.drawable.rounded_corners_pop));
		// 设置PopupWindow获取焦点
		window.setFocusable(true);
		//设置popupwindow 点击外部以外关闭
		window.setOutsideTouchable(true);
		// 设置PopupWindow退出事件
		window.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// 点击外部消失,并且回调这里
				backgroundAlpha(1.0f);// 设置透明度为原来
			}
		});
	}
	
	@Event({R.id.btn_order,R.id.text_couponType})
	private void setOnClick(View v){
		switch (v.getId()) {
		case R.id.text_couponType://获取优惠券
			httpCoupon();
			break;
		case R.id.btn_order:		//立即下单按钮			
			// isEmtpy returns true only when every field passes, despite its name.
			if(isEmtpy()){
				mLoading = XLDialog.showLoading(mContext, "发件中...");
				//赋值OneKeySend
				oneKeySend.setSendname(sendName.getText().toString().trim());
				oneKeySend.setSendphone(sendPhone.getText().toString().trim());
				oneKeySend.setSendIdCard(sendidCard.getText().toString().trim());
				oneKeySend.setTakeName(takeName.getText().toString().trim());
				oneKeySend.setTakePhone(takePhone.getText().toString().trim());
				// The recipient address sent is the detailed street text; the city is carried
				// separately as the city code set when a suggestion is picked.
				oneKeySend.setTakeAddress(detailsAddress.getText().toString().trim());
				//请求网络
				oneKeySend();
			}
			break;
		}
		
	}
	
    //初始化下拉adapter
    private void setAdapter() {
        mCityList = XLTools.getCityCodes();
        completeAdapter = new AutoCompleteAdapter(mCityList, mContext);
        takeAddress.setAdapter(completeAdapter);
        // Suggestions appear after a single typed character.
        takeAddress.setThreshold(1);
        completeAdapter.setOnOrderItemListener(this);
        takeAddress.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes callBackList, the adapter's current filtered result, not
                // the full mCityList.
                CityCodePrice ccp = callBackList.get(position);
                String cityCode = ccp.getCityCode();
                oneKeySend.setTakeCityCode(cityCode);
                // Removes every occurrence of "中国" from the merged name and trims it; the result
                // is both shown and kept for the equality check in isEmtpy.
                String cityname = ccp.getMergerName().replace("中国", "").trim();
                pickedCityName = cityname;
                if (takeAddress != null) {
                    takeAddress.setText(cityname);
                }
            }
        });
    }

	@Override
	public void DataUpdate(List<CityCodePrice> list) {
        // Empties the previous list before the reference is replaced with the new one.
        if (callBackList != null) {
            callBackList.clear();
        }
        callBackList = list;
	}
	
	// 获取优惠券
	private void httpCoupon() {
		XLRequest.getCoupon(User.getUser().getLoginUserCode(), new Http.OnHttpListener() {
			@Override
			public void onSuccess(String response) {
				try {
					JSONObject jsonObject = JSON.parseObject(response);
					int code = jsonObject.getIntValue("code");
					// Only code 0 carries coupons in "message"; any other code shows the
					// no-coupons toast, and parse errors are only logged.
					if (code == 0) {
						List<TbAppMyCoupon> datas = JSON.parseArray(jsonObject.getJSONArray("message").toJSONString(),
								TbAppMyCoupon.class);
						showPopupWindow(datas);
					}else{
						XL.toastInfo("无可用卡券");
					}
				} catch (Exception e) {
					XL.e("getCoupon-->>>" + e.getMessage());
				}
			}

			@Override
			public void onFailure(int errorCode, String describe) {
				XL.toastInfo("获取卡券失败");
				XL.e("getCoupon-->>>" + describe);
			}
		});
	}
	
	//获取用户身份信息
	private void getRealIDCard(){
		XLRequest.getRealIDCard(User.getUser().getLoginUserCode(), new Http.OnHttpListener() {
			
			@Override
			public void onSuccess(String response) {
				try {
					JSONObject jsonObject = JSON.parseObject(response);
					int code = jsonObject.getIntValue("code");
					// On code 0 the name and ID number are filled and locked; otherwise both stay
					// editable for manual entry.
					if(code == 0){
						RealIDCard realIDCard = JSON.parseObject(jsonObject.getString("message"), RealIDCard.class);
						sendidCard.setText(realIDCard.getIdCard());
						sendidCard.setFocusable(false);
						sendName.setText(realIDCard.getUserName());
						sendName.setFocusable(false);
						}
				} catch (Exception e) {
					XL.e("idcard-->>" + e.getMessage());
				}
			}
			
			@Override
			public void onFailure(int errorCode, String describe) {
				XL.e("idcard---->>" + describe);
			}
		});
	}

	//一键下单
	private void oneKeySend(){
		// The coupon id travels as a string, "0" when no coupon was chosen.
		XLRequest.oneKeySend(User.getUser().getLoginUserCode(), oneKeySend,String.valueOf(cardCouponsid), new Http.OnHttpListener() {
			@Override
			public void onSuccess(String response) {
				// Dismissed before parsing, so the dialog closes even if the response cannot be
				// parsed.
				mLoading.dismiss();
				try {
					JSONObject jsonObject = JSON.parseObject(response);
					// This request reports success with code 1, while the coupon and ID requests
					// use 0.
					if(jsonObject.getIntValue("code")==1){
						XL.toastOk(jsonObject.getString("message"));
						// Closes the screen only after a successful order; on failure the form
						// stays filled for another try.
						finish();
					}else{
						XL.toastInfo("下单失败");
					}
				} catch (Exception e) {
					XL.e("oneSend--->>" + e.getMessage());
				}
			}
			@Override
			public void onFailure(int errorCode, String describe) {
				XL.toastInfo("下单失败");
				mLoading.dismiss();
			}
		});
	}
	
	private void showPopupWindow(List<TbAppMyCoupon> list) {
		mAdapter.update(list);
		// Dims the activity window while the popup is open; onDismiss restores it.
		backgroundAlpha(0.5f);// 设置透明度
		// 设置PopupWindow显示在中心
		window.showAtLocation(findViewById(android.R.id.content), Gravity.CENTER, 0, 0);
	}
	
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Window alpha ranges from 0.0 (transparent) to 1.0 (opaque).
		lp.alpha = bgAlpha; // 0.0-1.0
		getWindow().setAttributes(lp);
	}
	
	/**
	 * Checks fields in a fixed order, shows a toast for the first failure and returns false; true
	 * is returned only when all checks pass.
	 */
	private boolean isEmtpy(){
		
		if(XL.isEmpty(sendName.getText().toString())) {
			XL.toastInfo("发件人姓名不能为空");
		} else if (isNmae(sendName.getText().toString())) {
			XL.toastInfo("发件人姓名不合法");
		} else if (XL.isEmpty(sendPhone.getText().toString())) {
			XL.toastInfo("发件人手机号不能为空");
		} else if (!XL.isMobileNO(sendPhone.getText().toString())) {
			XL.toastInfo("发件人手机号格式错误");
		} else if (XL.isEmpty(sendAddress.getText().toString())) {
			XL.toastInfo("发件地址不能为空");
		} else if (XL.isEmpty(sendidCard.getText().toString())) {
			XL.toastInfo("发件人身份证号不能为空");
		} else if (!new IdcardValidator().isValidatedAllIdcard(sendidCard.getText().toString().trim())) {
			XL.toastInfo("请输入合法的身份证号");
		} else if (XL.isEmpty(takeName.getText().toString())) {
			XL.toastInfo("收件人姓名不能为空");
		} else if (isNmae(takeName.getText().toString())) {
			XL.toastInfo("收件人姓名不合法");
		} else if (XL.isEmpty(takePhone.getText().toString())) {
			XL.toastInfo("收件人手机号不能为空");
		} else if (!XL.isPhoneNumber(takePhone.getText().toString())) {
			XL.toastInfo("收件人手机号格式错误");
		} else if (XL.isEmpty(takeAddress.getText().toString())) {
			XL.toastInfo("省市区不能为空");
		} else if (!takeAddress.getText().toString().equals(pickedCityName)) {
			XL.toastInfo("请从列表中选择省市区");
		} else if (XL.isEmpty(detailsAddress.getText().toString())) {
			XL.toastInfo("详细地址不能为空");
		} else {
			return true;
		}
		return false;
	}
	
	/**
	 * Returns true when the name is invalid: "张三" matches the Chinese-character range and gives
	 * false, "Tom" gives true; an empty name never reaches here because emptiness is checked
	 * first.
	 */
	private boolean isNmae(String name){
		//中文姓名
		if(!name.matches("[\u4e00-\u9fa5]+")){
			 return true;
        }
		return false;
	}
	//发件人地址定位
	private void sendAddress(){
		gdLoaction = GDLoaction.init();
		gdLoaction.startLocation();
		gdLoaction.setLocationListener(new AMapLocationListener() {			
			@Override
			public void onLocationChanged(AMapLocation loc) {
				// Error code 0 means a usable fix; on any other code only a toast is shown and
				// location keeps running.
				if(loc.getErrorCode() == 0){
					String address = loc.getAddress();
					double longitude = loc.getLongitude();
					double latitude = loc.getLatitude();
					String provinc = loc.getProvince();
					String city = loc.getCity();
					String district = loc.getDistrict();
					oneKeySend.setProvince(provinc);
					oneKeySend.setCity(city);
					oneKeySend.setArea(district);
					oneKeySend.setSendaddlon(longitude);
					oneKeySend.setSendaddlat(latitude);
					oneKeySend.setSendaddress(address);
					// 地址过长时截断显示
					sendAddress.setText(address.length() > 13 ? address.substring(0, 13)+"..." : address);
					sendAddress.setTextColor(getResources().getColor(R.color.color_2c2c2c));
					sendAddress.setClickable(false);
					// Stops after the first successful fix so later updates do not overwrite the
					// sender address.
					gdLoaction.stopLocation();
				}else{
					XL.toastInfo("定位失败,请检测网络连接");
				}
			}
		});
	}
		
	//接收订阅的实例
	public void onEvent(TbAppMyCoupon bean) {
		// The stored id is sent with the next order.
		cardCouponsid = bean.getCardCoupons_id();
		String name = bean.getCardCouponName();
		cricleSpinner.setText(name);
		cricleSpinner.setTextColor(getResources().getColor(R.color.color_2c2c2c));
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Stops location again in case no successful fix ever arrived before the screen closed.
		gdLoaction.stopLocation();
		//反注册
		EventBus.getDefault().unregister(this);
	}
}
