/*
 * Edits one recipient record taken from the intent extra "userSender", or a new empty record when
 * none is passed. The destination field autocompletes from XLTools' city list, the adapter reports
 * each filtered result list back through DataUpdate, and picking a row writes that city's name and
 * code into the record. Save copies the text fields into the record, runs the checks in isNext,
 * and sends the record with XLRequest.editTaker; on code 0 it posts "ACTION_REFERSH" on the event
 * bus and closes the screen.
 */
package com.jaldaza.jaldaza.ui.activity.express;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jaldaza.jaldaza.R;
import com.jaldaza.jaldaza.entity.CityCodePrice;
import com.jaldaza.jaldaza.entity.TakeExpressInformation;
import com.jaldaza.jaldaza.entity.User;
import com.jaldaza.jaldaza.http.Http;
import com.jaldaza.jaldaza.http.XLRequest;
import com.jaldaza.jaldaza.tools.XLTools;
import com.jaldaza.jaldaza.ui.adapter.AutoCompleteAdapter;
import com.ralrerio.library.entity.TitleBarTheme;
import com.ralrerio.library.ui.XLActivity;
import com.ralrerio.library.utils.XL;

import io.rong.eventbus.EventBus;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 编辑收件人界面
 */
@ContentView(R.layout.activity_recipients_edit)
public class EditRecipientsActivity extends XLActivity implements AutoCompleteAdapter.OnOrderItemListener {

    @ViewInject(R.id.edit_last)
    private AutoCompleteTextView edit_last;
    @ViewInject(R.id.edit_address)
    private EditText edit_address;
    @ViewInject(R.id.edit_phone)
    private EditText edit_phone;
    @ViewInject(R.id.edit_name)
    private EditText edit_name;
    @ViewInject(R.id.btn_save)
    private Button btnSave;

    /**
     * Record edited in place: the city is written on dropdown pick and the text fields on save,
     * then the whole object is sent.
     */
    private TakeExpressInformation userSenders;

    private List<CityCodePrice> mCityList;
    private AutoCompleteAdapter completeAdapter;
    /**
     * Latest filtered list reported by the adapter; dropdown click positions index into it, so it
     * must match the rows currently shown.
     */
    private List<CityCodePrice> callBackList;

    @Override
    protected void initView(Bundle savedInstanceState) {
        whiteTheme = true;
        setTitleBarTheme(TitleBarTheme.HideRight);
        setTitleRes(R.string.editTaker);
        // Runs xUtils injection for this activity, which wires the @ViewInject fields and the
        // @Event click handler on btn_save.
        x.view().inject(this);
    }

    @Override
    protected void initData() {
        // A missing extra gives a fresh record, so later setters and the city comparison in isNext
        // always have an object to work on.
        userSenders = (TakeExpressInformation) getIntent().getSerializableExtra("userSender");

        if (userSenders == null) {
            userSenders = new TakeExpressInformation();
        }

        edit_last.setText(userSenders.getCityName());
        edit_name.setText(userSenders.getTakeName());
        edit_phone.setText(userSenders.getTakePhone());
        edit_address.setText(userSenders.getTakeAddress());

        setAutoCompleteAdapter();
    }

    private void setAutoCompleteAdapter() {
        mCityList = XLTools.getCityCodes();
        completeAdapter = new AutoCompleteAdapter(mCityList, mContext);
        edit_last.setAdapter(completeAdapter);
        // Suggestions start after the first typed character.
        edit_last.setThreshold(1);
        //设置请求到的数据的监听事件
        completeAdapter.setOnOrderItemListener(this);

        edit_last.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CityCodePrice ccp = callBackList.get(position);
                String cityCode = ccp.getCityCode();
                // Every "中国" is removed and the ends are trimmed, so for example "中国 北京" becomes
                // "北京".
                String cityname = ccp.getMergerName().replace("中国", "").trim();

                userSenders.setCityName(cityname);
                // Integer.valueOf throws NumberFormatException if the city code is not numeric.
                userSenders.setTakeCityCode(Integer.valueOf(cityCode));

                // The field is set to exactly the stored city name, which is what isNext later
                // compares against.
                if (edit_last != null) {
                    edit_last.setText(cityname);
                }
            }
        });
    }

    @Override
    public void DataUpdate(List<CityCodePrice> list) {
        if (callBackList != null) {
            callBackList.clear();
        }
        callBackList = list;

    }


    @Event(R.id.btn_save)
    private void setOnClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save:
                // Fields are copied before validation, so the record holds the typed values even
                // when a check fails.
                userSenders.setLoginUserCode(User.getUser().getLoginUserCode());
                userSenders.setTakePhone(edit_phone.getText().toString());
                userSenders.setTakeName(edit_name.getText().toString());
                userSenders.setTakeAddress(edit_address.getText().toString());

                if (isNext()){
                    edithttp();
                }
                break;
        }
    }

    private void edithttp() {
        XLRequest.editTaker(userSenders, new Http.OnHttpListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject object = JSON.parseObject(response);
                    int code = object.getIntValue("code");
                    if (code == 0) {
                        XL.toastOk("保存成功");
                        // Posts the plain string, so subscribers listening for String events on
                        // the default bus receive it before this screen closes.
                        EventBus.getDefault().post("ACTION_REFERSH");
                        EditRecipientsActivity.this.finish();
                    } else {
                        XL.toastInfo("保存失败");
                    }
                } catch (Exception e) {
                    // A parse error is only printed: no toast is shown and the screen stays open.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errorCode, String describe) {
                XL.toastInfo(describe);
            }
        });
    }

    /**
     * Runs the checks in order, and the first failure shows its toast and returns false. The
     * destination must equal the city name stored on the record, so text typed by hand passes only
     * if it matches the last picked or loaded city; with "北京" loaded, typing "北京" again passes and
     * typing "上海" without picking fails.
     */
    private boolean isNext() {
        if (XL.isEmpty(edit_last.getText().toString())) {
            XL.toastInfo("目的地不能为空");
        } else if (!edit_last.getText().toString().equals(userSenders.getCityName())) {
            XL.toastInfo("请从列表中选择目的地");
        } else if (XL.isEmpty(edit_name.getText().toString())) {
            XL.toastInfo("收件人姓名不能为空");
        } else if (XL.isNmae(edit_name.getText().toString())) {
            XL.toastInfo("发件人姓名不合法");
        } else if (XL.isEmpty(edit_phone.getText().toString())) {
            XL.toastInfo("收件人手机号不能为空");
        } else if (!XL.isPhoneNumber(edit_phone.getText().toString())) {
            XL.toastInfo("收件人手机号格式错误");
        } else if (XL.isEmpty(edit_address.getText().toString())) {
            XL.toastInfo("详细地址不能为空");
        } else {
            return true;
        }

        return false;
    }

}
