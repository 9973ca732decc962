/*
 * Collects a recipient and a parcel description into a TakeExpressInformation, taken from the
 * "userSender" extra or created empty. When the save button passes both validations, the object is
 * posted on EventBus and the screen closes. A shared TextWatcher copies the name, phone and
 * address into that object on every edit, and makes the add-contact button red and clickable only
 * while all four recipient fields are non-empty; that button sends the recipient to the server. A
 * destination is accepted only when picked from the city autocomplete list, because only that pick
 * writes the city name the validation compares with.
 */
package com.jaldaza.jaldaza.ui.activity.express;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jaldaza.jaldaza.R;
import com.jaldaza.jaldaza.entity.CityCodePrice;
import com.jaldaza.jaldaza.entity.TakeExpressInformation;
import com.jaldaza.jaldaza.entity.User;
import com.jaldaza.jaldaza.http.Http;
import com.jaldaza.jaldaza.http.XLRequest;
import com.jaldaza.jaldaza.tools.MoneyInputFilter;
import com.jaldaza.jaldaza.tools.XLTools;
import com.jaldaza.jaldaza.ui.adapter.AutoCompleteAdapter;
import com.ralrerio.library.dialog.view.XLDropDownMenu;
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

/**
 * 添加地址收件人页面
 */

@ContentView(R.layout.activity_recipients_add)
public class AddRecipientsActivity extends XLActivity implements AutoCompleteAdapter.OnOrderItemListener, TextWatcher {
    @ViewInject(R.id.btn_parcel)
    private LinearLayout btn_parcel;

    @ViewInject(R.id.last_address)
    private AutoCompleteTextView comTxtView;
    @ViewInject(R.id.add_name)
    private EditText add_name;
    @ViewInject(R.id.add_phone)
    private EditText add_phone;
    @ViewInject(R.id.add_address)
    private EditText add_address;
    @ViewInject(R.id.push_parcel)
    private TextView push_parcel;

    @ViewInject(R.id.parcel_name)
    private EditText parcel_name;
    @ViewInject(R.id.parcel_weight)
    private EditText parcel_weight;
    @ViewInject(R.id.parcel_price)
    private EditText parcel_price;

    @ViewInject(R.id.contact)
    private TextView contact;
    @ViewInject(R.id.kd_type)
    private TextView kd_type;
    @ViewInject(R.id.image_addback)
    private ImageView image_addback;

    /**
     * Labels for the parcel-type menu; the chosen index, 0 to 3, is stored as the express type.
     */
    private String[] typeNames = {"包裹", "文件", "电商件", "生鲜件"};
    private List<String> datastype = new ArrayList<>();
    private AutoCompleteAdapter completeAdapter;
    /**
     * Full city list handed to the autocomplete adapter.
     */
    private List<CityCodePrice> mCityList;
    /**
     * Filtered matches most recently reported by the adapter; autocomplete click positions index
     * into this list.
     */
    private List<CityCodePrice> callBackList;

    /**
     * The object being edited and finally posted. Every handler writes into it, so initData must
     * set it before any listener can fire.
     */
    private TakeExpressInformation userSenders;

    @Override
    protected void initView(Bundle savedInstanceState) {
        whiteTheme = true;
        setTitleBarTheme(TitleBarTheme.ShowAll);
        setTitleRes(R.string.orderDetails);
        setRightIcon(R.mipmap.add_contact);
        rightBtn.setVisibility(View.VISIBLE);

        // Paired with the unregister in onDestroy; while registered, onEvent receives string
        // actions.
        EventBus.getDefault().register(this);
        x.view().inject(this);
    }

    @Override
    protected void initData() {
        // A missing extra gives a new empty object, so later handlers always have an object to
        // write into.
        userSenders = (TakeExpressInformation) getIntent().getSerializableExtra("userSender");
        if (userSenders == null) {
            userSenders = new TakeExpressInformation();
        }
        comTxtView.setText(userSenders.getCityName());
        add_name.setText(userSenders.getTakeName());
        add_phone.setText(userSenders.getTakePhone());
        add_address.setText(userSenders.getTakeAddress());

        // Watchers are attached only after the saved values are written into the fields, so that
        // filling does not trigger them. The add button keeps its layout state until the first
        // edit.
        setAutoCompleteAdapter();
        comTxtView.addTextChangedListener(this);
        add_name.addTextChangedListener(this);
        add_phone.addTextChangedListener(this);
        add_address.addTextChangedListener(this);

        //监听
        parcel_weight.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text is ignored. A weight over 50 clears the field with a prompt; the
                // clearing re-enters this watcher with empty text, which stops here. Example: "51"
                // is cleared, "50" is kept.
                if (!XL.isEmpty(s.toString())) {
                    if ((Double.valueOf(s.toString())) > 50) {
                        XL.toastInfo("快件重量不能大于50kg");
                        parcel_weight.setText("");
                        parcel_weight.setHint("请填写重量");

                    }
                }
            }
        });
        //限制金额输入
        InputFilter[] moneyInputFilter = new InputFilter[]{
                new MoneyInputFilter()
        };
        // The same money-style filter limits both the price and the weight input.
        parcel_price.setFilters(moneyInputFilter);
        parcel_weight.setFilters(moneyInputFilter);
    }

    @Override
    protected void onRightIconClick(View v) {
        super.onRightIconClick(v);
        // The right title icon opens the contacts screen.
        toActivity(TakerContactsActivity.class);
    }

    @Event({R.id.btn_parcel, R.id.btn_save, R.id.image_addback, 2131820853})
    private void setOnClick(View v) {
        switch (v.getId()) {
            case R.id.btn_parcel:
                // The menu is anchored to push_parcel with a -20,-20 offset; the picked position
                // indexes typeNames.
                XLDropDownMenu.newInstance(mContext, typeNames)
                        .show(push_parcel, -20, -20)
                        .setOnOptionClickListener(new XLDropDownMenu.OnOptionItemClickListener() {
                            @Override
                            public void optionItemClick(int position) {
                                push_parcel.setText(typeNames[position]);
                                userSenders.setExpressIType(position);
                            }
                        });
                break;
            case R.id.btn_save:
                // isNext runs first and && stops at the first failure, so only one prompt shows.
                // On success the filled object goes to EventBus subscribers and this screen
                // closes.
                if (isNext() && isToNext()) {
                    setTakeInfo();
                    EventBus.getDefault().post(userSenders);
                    finish();
                }
                break;
            case R.id.image_addback:
                // Only the recipient fields are checked before the add request; the parcel fields
                // play no part here.
                if (isNext()) {
                    httpAddRecipients();
                }
                break;

        }
    }

    //添加收件人的接口
    private void httpAddRecipients() {

        XLRequest.AddRecipients(userSenders, new Http.OnHttpListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    // Code 0 means success. The button is then greyed and disabled, and any later
                    // edit re-enables it through onTextChanged. Other codes, parse errors and
                    // onFailure leave the button unchanged.
                    int code = JSON.parseObject(response).getIntValue("code");
                    if (code == 0) {
                        XL.toastOk("添加成功");
                        image_addback.setBackgroundDrawable(getResources().getDrawable(R.mipmap.save_grey));
                        contact.setTextColor(getResources().getColor(R.color.color_606060));
                        image_addback.setClickable(false);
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

    //保存用户数据
    private void setTakeInfo() {
        userSenders.setCityName(userSenders.getCityName());
        userSenders.setTakeCityCode(Integer.valueOf(userSenders.getTakeCityCode()));
        userSenders.setTakeAddress(userSenders.getTakeAddress());
        userSenders.setTakePhone(userSenders.getTakePhone());
        userSenders.setTakeName(userSenders.getTakeName());//收件人名称

        userSenders.setExpress_type_serviceCode("4");

        userSenders.setExpressIName(parcel_name.getText().toString());//内件名称
        /* kg->g*/
        double weight = Double.valueOf(parcel_weight.getText().toString()) * 1000;
        // The weight is entered in kilograms and stored as whole grams: "2.5" gives 2500.
        userSenders.setExpressWeight(new Double(weight).intValue());
        /*元->分*/
        double cost = Double.valueOf(parcel_price.getText().toString()) * 100;
        // The cost is entered in yuan and stored as whole fen: "12.5" gives 1250. Both parses rely
        // on isToNext having rejected empty fields first.
        userSenders.setExpressCost(new Double(cost).intValue());
    }

    private void setAutoCompleteAdapter() {
        mCityList = XLTools.getCityCodes();
        completeAdapter = new AutoCompleteAdapter(mCityList, mContext);
        comTxtView.setAdapter(completeAdapter);
        // Suggestions appear after one typed character.
        comTxtView.setThreshold(1);
        completeAdapter.setOnOrderItemListener(this);
        //点击自动补全文本框的一项，会触发该事件，通过position可以获得点击对象
        comTxtView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the filtered list last given through DataUpdate, not
                // mCityList.
                CityCodePrice ccp = callBackList.get(position);
                String cityCode = ccp.getCityCode();
                // The city name is the merged name with "中国" removed and trimmed. It is stored
                // before setText so that the field text equals getCityName, which isNext requires.
                String cityname = ccp.getMergerName().replace("中国", "").trim();

                userSenders.setCityName(cityname);
                userSenders.setTakeCityCode(Integer.valueOf(cityCode));
                // This setText fires the shared watcher, which refreshes the add-button state.
                if (comTxtView != null) {
                    comTxtView.setText(cityname);
                }
            }
        });

    }

    /**
     * The adapter calls this with its current matches; the new list replaces the reference that
     * item clicks index into.
     */
    @Override
    public void DataUpdate(List<CityCodePrice> list) {
        if (callBackList != null) {
            callBackList.clear();
        }
        callBackList = list;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs for edits to any of the four recipient fields. It checks only that each field is
        // non-empty; content is validated later in isNext.
        if (comTxtView.getText().length() > 0 && add_name.getText().length() > 0
                && add_phone.getText().length() > 0 && add_address.getText().length() > 0){
            image_addback.setBackgroundDrawable(getResources().getDrawable(R.mipmap.save_red));
            contact.setTextColor(getResources().getColor(R.color.color_e6262e));

            image_addback.setClickable(true);
        }else {
            image_addback.setBackgroundDrawable(getResources().getDrawable(R.mipmap.save_grey));
            contact.setTextColor(getResources().getColor(R.color.color_606060));

            image_addback.setClickable(false);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after every edit in the four watched fields and copies name, phone and address each
        // time. City name and code are not touched here; only a list pick sets them.
        userSenders.setLoginUserCode(User.getUser().getLoginUserCode());
        userSenders.setTakePhone(add_phone.getText().toString());
        userSenders.setTakeName(add_name.getText().toString());
        userSenders.setTakeAddress(add_address.getText().toString());

    }

    //地址输入判断
    private boolean isNext() {
        // The checks run in order; the first failure shows its prompt and the method returns
        // false. City text that differs from the stored name, such as text typed without a pick,
        // is rejected.
        if (XL.isEmpty(comTxtView.getText().toString())) {
            XL.toastInfo("目的地不能为空");
        } else if (!comTxtView.getText().toString().equals(userSenders.getCityName())) {
            XL.toastInfo("请从列表中选择目的地");
        } else if (XL.isEmpty(add_name.getText().toString())) {
            XL.toastInfo("收件人姓名不能为空");
        } else if (XL.isNmae(add_name.getText().toString())) {
            XL.toastInfo("发件人姓名不合法");
        } else if (XL.isEmpty(add_phone.getText().toString())) {
            XL.toastInfo("收件人手机号不能为空");
        } else if (!XL.isPhoneNumber(add_phone.getText().toString())) {
            XL.toastInfo("收件人手机号格式错误");
        } else if (XL.isEmpty(add_address.getText().toString())) {
            XL.toastInfo("详细地址不能为空");
        } else {
            return true;
        }
        return false;
    }

    //快递信息判断
    private boolean isToNext() {
        if (XL.isEmpty(push_parcel.getText().toString())) {
            XL.toastInfo("请选择内物类型");
        } else if (XL.isEmpty(parcel_name.getText().toString())) {
            XL.toastInfo("内物名称不能为空");
        } else if (XL.isEmpty(parcel_weight.getText().toString())) {
            XL.toastInfo("快件重量不能为空");
        } else if (XL.isEmpty(parcel_price.getText().toString())) {
            XL.toastInfo("快件运费不能为空");
        } else if ((Double.valueOf(parcel_price.getText().toString().trim())) == 0.0) {
            XL.toastInfo("快件运费不能为0");
        } else {
            return true;
        }
        return false;
    }

    /**
     * EventBus callback for string events; only "ACTION_FINISH" has an effect.
     */
    public void onEvent(String action) {
        if ("ACTION_FINISH".equals(action)) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
