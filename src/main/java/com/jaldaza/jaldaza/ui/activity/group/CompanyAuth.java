/*
 * Collects company certification details and hands them to the group-creation screen. The details
 * are the company name, legal representative and ID number, staff count, founding date, industry,
 * and a business-licence image. Industry and staff count come back from selector screens as
 * EventBus events, and each chosen object is stored in its view's tag. The founding date comes
 * from a picker that rejects future dates. Picking the licence image starts an upload, and its
 * callbacks are posted to the main looper to store the uploaded path and show the image. On
 * submit, the fields are validated in a fixed order, then a CertificationData goes to CreateGroup
 * with crowdType 1.
 */
package com.jaldaza.jaldaza.ui.activity.group;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jaldaza.jaldaza.R;
import com.jaldaza.jaldaza.entity.AnyEvent;
import com.jaldaza.jaldaza.entity.CertificationData;
import com.jaldaza.jaldaza.entity.ImageType;
import com.jaldaza.jaldaza.entity.Industry;
import com.jaldaza.jaldaza.entity.PersonNum;
import com.jaldaza.jaldaza.entity.User;
import com.jaldaza.jaldaza.http.Http;
import com.jaldaza.jaldaza.http.XLRequest;
import com.jaldaza.jaldaza.tools.UploadMange;
import com.jaldaza.jaldaza.tools.XLTools;
import com.ralrerio.library.dialog.XLDialog;
import com.ralrerio.library.dialog.view.XLLoadingDialog;
import com.ralrerio.library.entity.TitleBarTheme;
import com.ralrerio.library.ui.XLActivity;
import com.ralrerio.library.utils.ImageLoad;
import com.ralrerio.library.utils.XL;
import com.zhihu.matisse.Matisse;

import io.rong.eventbus.EventBus;

import java.util.Calendar;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_company_auth)
public class CompanyAuth extends XLActivity implements UploadMange.OnUploadListener {

    @ViewInject(R.id.enterpriseName)
    EditText enterpriseName;
    @ViewInject(R.id.personNum)
    TextView personNum;
    @ViewInject(R.id.registerDate)
    TextView registerDate;
    @ViewInject(R.id.industry)
    TextView industry;
    @ViewInject(R.id.licenseAdd)
    LinearLayout licenseAdd;
    @ViewInject(R.id.enterprisePerson)
    EditText enterprisePerson;
    @ViewInject(R.id.idCard)
    EditText idCard;
    @ViewInject(R.id.enterprisePic)
    ImageView enterprisePic;

    /**
     * Shared by the upload flow and companyAuth. It is shown when an upload or request starts and
     * dismissed in the matching callback.
     */
    private XLLoadingDialog mLoadingDialog;
    private CertificationData certificationData;
    /**
     * Server path of the uploaded licence. It stays null until an upload succeeds, and check()
     * blocks submission while it is null.
     */
    private String licensePath;

    @Override
    protected void initView(Bundle savedInstanceState) {
        whiteTheme = true;
        setTitleBarTheme(TitleBarTheme.HideRight);
        setTitleRes(R.string.companyAuth);
        // Paired with the unregister in onDestroy. This registration lets the selector screens
        // deliver their choice to onEventMainThread.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initData() {

    }

    @Event(R.id.licenseAdd)
    private void licenseAddClick(View v) {
        XLTools.pickImage(this, true, 1, 1);
    }

    @Event(R.id.industry)
    private void industryClick(View v) {
        // The chosen industry comes back as an AnyEvent, not as an activity result.
        toActivity(IndustrySeletor.class);
    }

    @Event(R.id.personNum)
    private void personNumClick(View v) {
        // The chosen staff count comes back as an AnyEvent, not as an activity result.
        toActivity(PersonNumSelector.class);
    }

    @Event(R.id.registerDate)
    private void registerDateClick(View v) {
        Calendar ca = Calendar.getInstance();
        int mYear = ca.get(Calendar.YEAR); // 获取当前年份
        int mMonth = ca.get(Calendar.MONTH);// 获取当前月份
        int mDay = ca.get(Calendar.DAY_OF_MONTH);// 获取当日期
        // The picker opens on today's date. The dialog is kept in a field so the listener can
        // dismiss it.
        datePickerDialog = XLDialog.showDatePicker(mContext, mdateListener, mYear, mMonth, mDay);
    }

    @Event(R.id.enterprisePic)
    private void enterprisePicClick(View v) {
        // Same picker as the add button. A new successful upload replaces licensePath and the
        // preview.
        XLTools.pickImage(this, true, 1, 1);
    }

    @Event(R.id.submit)
    private void submitClick(View v) {
        if (check()) {
            CertificationData certificationData = new CertificationData();
            certificationData.setEnterpriseName(enterpriseName.getText().toString().trim());
            certificationData.setPersonNum(personNum.getText().toString());
            certificationData.setRegisterDate(registerDate.getText().toString());
            certificationData.setEnterprisePerson(enterprisePerson.getText().toString());
            // check() requires the industry text, and onEventMainThread sets that text together
            // with this tag, so the tag holds an Industry here.
            Industry _industry = (Industry) industry.getTag();
            certificationData.setIndustry(_industry.getId());
            certificationData.setIdCard(idCard.getText().toString().trim());
            certificationData.setEnterprisePic(licensePath);
            certificationData.setLoginUserCode(User.getUser().getLoginUserCode());
            Intent intent = new Intent(mContext, CreateGroup.class);
            intent.putExtra("crowdType", 1);
            intent.putExtra("certificationData", certificationData);
            startActivity(intent);
            // Finishing removes the form from the back stack once the data has moved to
            // CreateGroup.
            finish();
        }
    }

    private boolean check() {
        // Fields are tested in order, and only the first problem is toasted. For example, an empty
        // name plus an empty ID number shows only the name prompt.
        boolean checkSucess = false;
        if (XL.isEmpty(enterpriseName.getText().toString())) {
            XL.toastInfo("请输入企业名称");
        } else if (XL.isEmpty(enterprisePerson.getText().toString())) {
            XL.toastInfo("请输入法定人姓名");
        } else if (XL.isEmpty(idCard.getText().toString())) {
            XL.toastInfo("请输入法定人身份证号");
        } else if (!XL.isIdcard(idCard.getText().toString().trim())) {
            XL.toastInfo("请输入合法身份证号");
        } else if (XL.isEmpty(personNum.getText().toString())) {
            XL.toastInfo("请输入公司人数");
        } else if (XL.isEmpty(registerDate.getText().toString())) {
            XL.toastInfo("请选择成立时间");
        } else if (XL.isEmpty(industry.getText().toString())) {
            XL.toastInfo("请选择行业");
        } else if (null == licensePath) {
            XL.toastInfo("请选择企业营业执照");
        } else {
            checkSucess = true;
        }
        return checkSucess;
    }

    @Override
    public void onProgress(int current, int currentSize, int totalSize) {

    }

    @Override
    public void onSuccess(final List<String> result) {
        // The dialog and the views are touched only inside this posted runnable on the main
        // looper.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mLoadingDialog.dismiss();
                // Only the first uploaded path is kept.
                licensePath = result.get(0);
                ImageLoad.displayImage(licensePath, enterprisePic, R.mipmap.xl_holder_grey);
                // Once the add button is hidden, the preview image becomes the tap target for
                // replacing the licence.
                licenseAdd.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Posts the certification straight to the server. A reply code of 0 opens CreateGroup with
     * crowdType 1 but without the certification data. Any other code only shows the server's
     * message.
     */
    private void companyAuth(CertificationData certificationData) {
        mLoadingDialog = XLDialog.showLoading(mContext, "正在提交");
        XLRequest.companyAuth(certificationData, new Http.OnHttpListener() {
            @Override
            public void onSuccess(String response) {
                mLoadingDialog.dismiss();
                try {
                    JSONObject jsonObject = JSON.parseObject(response);
                    int code = jsonObject.getIntValue("code");
                    XL.toastInfo(jsonObject.getString("message"));
                    if (code == 0) {
                        Intent intent = new Intent(mContext, CreateGroup.class);
                        intent.putExtra("crowdType", 1);
                        startActivity(intent);
                        finish();
                    }
                } catch (Exception e) {
                    XL.toastInfo("企业认证提交失败");
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errorCode, String describe) {
                mLoadingDialog.dismiss();
                XL.toastInfo("企业认证提交失败");
            }
        });
    }

    @Override
    public void onFailure(String message) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mLoadingDialog.dismiss();
                XL.toastInfo("营业执照上传失败");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick does not return RESULT_OK, so no upload or dialog starts.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            List<String> mSelected = Matisse.obtainPathResult(data);
            mLoadingDialog = XLDialog.showLoading(mContext, "上传企业营业执照");
            // The loading dialog shown here is dismissed by this class's onSuccess or onFailure,
            // which receive the upload listener callbacks.
            UploadMange.getInstance().setImageType(ImageType.License).upload(mSelected, this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(AnyEvent anyEvent) {
        // The action string tells which selector replied, and obj holds the selected item for that
        // selector.
        if (anyEvent.action.equals("industry_selector")) {
            Industry _industry = (Industry) anyEvent.obj;
            industry.setText(_industry.getIndustryName());
            industry.setTag(_industry);
        } else if (anyEvent.action.equals("person_num_selector")) {
            PersonNum _personNum = (PersonNum) anyEvent.obj;
            personNum.setText(_personNum.getPersonNum());
            personNum.setTag(_personNum);
        }
    }

    private DatePickerDialog datePickerDialog;
    private DatePickerDialog.OnDateSetListener mdateListener = new DatePickerDialog.OnDateSetListener() {
        /**
         * params：view：该事件关联的组件
         * params：year：当前选择的年
         * params：monthOfYear：当前选择的月
         * params：dayOfMonth：当前选择的日
         */
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // The dialog is dismissed first, so a rejected date closes the picker and the user
            // must tap the date field again.
            datePickerDialog.dismiss();
            if (isFutureDate(year, monthOfYear, dayOfMonth)) {
                XL.toastInfo("请选择正确的成立日期");
            } else {
                // monthOfYear is zero-based, hence the +1, and nothing is zero-padded. For
                // example, year Y, month index 0, day 5 becomes "Y-1-5".
                String time = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                registerDate.setText(time);
            }
        }
    };

    /**
     * Compares the year, then the month, then the day against today. Result starts as true and
     * becomes false only for an earlier year, an earlier month in this year, or a day up to today
     * in this month, so today counts as valid. For example, the same year and month with a day one
     * past today stays true.
     */
    private boolean isFutureDate(int year, int monthOfYear, int dayOfMonth) {
        boolean result = true;
        Calendar ca = Calendar.getInstance();
        int mYear = ca.get(Calendar.YEAR); // 获取当前年份
        int mMonth = ca.get(Calendar.MONTH);// 获取当前月份
        int mDay = ca.get(Calendar.DAY_OF_MONTH);// 获取当日期

        if (year <= mYear) {
            if (year == mYear) {
                if (monthOfYear <= mMonth) {
                    if (monthOfYear == mMonth){
                        if (dayOfMonth <= mDay){
                            result = false;
                        }
                    }else {
                        result = false;
                    }
                }
            } else {
                result = false;
            }
        }
        return result;
    }
}
