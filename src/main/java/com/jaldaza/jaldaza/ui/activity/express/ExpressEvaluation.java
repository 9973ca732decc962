/*
 * Lets the user rate one delivery and submit the rating. initData reads the order number, flag and
 * position from the starting intent and seeds a TbAppProposal. The title bar's right text acts as
 * the submit button. On submit, buttonIsCheck validates each question in turn and, only when all
 * pass, copies the selections into the proposal through RadioButtonCheck. XLRequest.KDEvaluation
 * then sends the proposal while a loading dialog is shown. A response code of 0 closes the screen
 * after posting one or two AnyEvent actions chosen from flag and position, so list screens can
 * react.
 */
package com.jaldaza.jaldaza.ui.activity.express;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jaldaza.jaldaza.R;
import com.jaldaza.jaldaza.entity.AnyEvent;
import com.jaldaza.jaldaza.entity.TbAppProposal;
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
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_express_evaluation)
public class ExpressEvaluation extends XLActivity {

    //<editor-fold desc="属性">
    private TbAppProposal proposal;
    /**
     * Container of the work-clothes question. Its visibility decides whether RadioButtonCheck may
     * overwrite the preset value.
     */
    @ViewInject(R.id.work_fu)
    RelativeLayout work_fu;
    @ViewInject(R.id.uniform_yes)
    RadioButton uniform_yes;
    @ViewInject(R.id.uniform_no)
    RadioButton uniform_no;
    @ViewInject(R.id.take_yes)
    RadioButton take_yes;
    @ViewInject(R.id.take_no)
    RadioButton take_no;
    @ViewInject(R.id.call_yes)
    RadioButton call_yes;
    @ViewInject(R.id.call_no)
    RadioButton call_no;
    @ViewInject(R.id.service_good)
    RadioButton service_good;
    @ViewInject(R.id.service_centre)
    RadioButton service_centre;
    @ViewInject(R.id.service_bad)
    RadioButton service_bad;
    @ViewInject(R.id.edit_content)
    EditText edit_content;
    @ViewInject(R.id.txt_num)
    TextView txt_num;
    /**
     * Both come from the intent and default to 0. They only choose which events are posted after a
     * successful submit.
     */
    private int flag, position;
    /**
     * Created in onRightTextClick and dismissed in both request callbacks.
     */
    private XLLoadingDialog loadingDialog;
    //</editor-fold>

    //<editor-fold desc="活动实现">
    @Override
    protected void initView(Bundle savedInstanceState) {
        whiteTheme = true;
        setTitleBarTheme(TitleBarTheme.ShowRightText);
        setTitleRes(R.string.evaluation);
        setRightText(R.string.submit);
        x.view().inject(this);
    }

    @Override
    protected void initData() {
        proposal = new TbAppProposal();
        Intent intent = getIntent();
        // The starting intent must carry "XlExpressNO". getStringExtra returns null when it is
        // missing, and the contains check below would then throw.
        String XlExpressNO = intent.getStringExtra("XlExpressNO");
        flag = intent.getIntExtra("flag", 0);
        position = intent.getIntExtra("position", 0);
        // The proposal starts with only the user code and order number. The answer fields are
        // filled after validation passes, apart from the preset below.
        proposal.setLoginUserCode(User.getUser().getLoginUserCode());
        proposal.setOrderCode(XlExpressNO);
        if (XlExpressNO.contains("XL")) {
            // Numbers containing "XL" hide the work-clothes question. The value is preset to 2 and
            // uniform_yes is checked so buttonIsCheck still passes. RadioButtonCheck keeps the 2
            // while the question is hidden.
            work_fu.setVisibility(View.GONE);
            proposal.setWorkClothes(2);
            uniform_yes.setChecked(true);
        } else {
            work_fu.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initListener() {
        super.initListener();
        edit_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!XL.isEmpty(edit_content.getText().toString())) {
                    // The counter shows the raw length, so "hello" gives "5/100". It is not capped
                    // here; the 100-character limit is enforced by buttonIsCheck at submit time.
                    txt_num.setText(edit_content.getText().toString().length() + "/100");
                } else {
                    txt_num.setText("0/100");
                }
            }
        });
    }
    //</editor-fold>

    //<editor-fold desc="快递评价 - 提交">
    @Override
    protected void onRightTextClick(View v) {
        super.onRightTextClick(v);
        // Validation also fills the proposal, so the request below sends the answers as they are
        // checked at this moment.
        if (buttonIsCheck()) {
            loadingDialog = XLDialog.showLoading(mContext, "提交中");
            // 当所有条件都满足时，提交数据。
            XLRequest.KDEvaluation(proposal, new Http.OnHttpListener() {
                @Override
                public void onSuccess(String response) {
                    loadingDialog.dismiss();
                    try {
                        JSONObject jsonObject = JSON.parseObject(response);
                        // Only code 0 counts as success here. Any other code, or a parse failure,
                        // leaves the screen open with the dialog already dismissed.
                        int code = jsonObject.getIntValue("code");
                        if (code == 0) {
                            XL.toastOk("评价成功");
                            AnyEvent anyEvent = new AnyEvent();
                            // Flag 0 posts action_kd_evaluation. Flag 1 with position 0 posts
                            // action_kd_evaluation and then action_refresh_kd_evaluation. Every
                            // other combination posts only action_refresh_kd_evaluation, which
                            // ExpressReceiptActivity answers by reloading its list.
                            if (flag == 0) {
                                anyEvent.action = "action_kd_evaluation";
                                EventBus.getDefault().post(anyEvent);
                            } else {
                                if (flag == 1 && position == 0) {
                                    anyEvent.action = "action_kd_evaluation";
                                    EventBus.getDefault().post(anyEvent);
                                    // The same event object is reused: it is posted once, its
                                    // action is changed, and then it is posted again.
                                    anyEvent.action = "action_refresh_kd_evaluation";
                                    EventBus.getDefault().post(anyEvent);
                                } else {
                                    anyEvent.action = "action_refresh_kd_evaluation";
                                    EventBus.getDefault().post(anyEvent);
                                }
                            }
                            finish();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int errorCode, String describe) {
                    loadingDialog.dismiss();
                    XL.toastInfo("提交失败");
                }
            });
        }
    }
    //</editor-fold>

    //<editor-fold desc="数据封装">
    private void RadioButtonCheck() {
        // Maps each checked answer to a code. Work clothes, take and call use 0 for yes and 1 for
        // no; attitude uses 0 for good, 1 for centre and 2 for bad. buttonIsCheck only calls this
        // once every group has a choice.
        if (uniform_yes.isChecked() && work_fu.getVisibility() == View.VISIBLE) {
            proposal.setWorkClothes(0);
        } else if (uniform_no.isChecked()) {
            proposal.setWorkClothes(1);
        }
        if (take_yes.isChecked()) {
            proposal.setTake(0);
        } else if (take_no.isChecked()) {
            proposal.setTake(1);
        }
        if (call_yes.isChecked()) {
            proposal.setCommunicate(0);
        } else if (call_no.isChecked()) {
            proposal.setCommunicate(1);
        }
        if (service_good.isChecked()) {
            proposal.setAttitude(0);
        } else if (service_centre.isChecked()) {
            proposal.setAttitude(1);
        } else if (service_bad.isChecked()) {
            proposal.setAttitude(2);
        }
        // Content is copied as typed and may be empty. Its length was already checked by
        // buttonIsCheck.
        proposal.setContent(edit_content.getText().toString());
    }

    /**
     * Checks the groups in a fixed order and shows only the first missing answer, so with nothing
     * chosen the work-clothes prompt appears. Text of 101 characters is rejected and 100 passes.
     * The proposal is filled only on the passing branch.
     */
    private boolean buttonIsCheck() {
        boolean check = false;
        if (!uniform_yes.isChecked() && !uniform_no.isChecked()) {
            XL.toastInfo("请选择收货是否穿着工服");
        } else if (!take_yes.isChecked() && !take_no.isChecked()) {
            XL.toastInfo("请选择是否上门取货");
        } else if (!call_yes.isChecked() && !call_no.isChecked()) {
            XL.toastInfo("请选择是否打电话提前沟通");
        } else if (!service_good.isChecked() && !service_centre.isChecked() && !service_bad.isChecked()) {
            XL.toastInfo("请选择服务态度");
        } else if (edit_content.getText().length() > 100) {
            XL.toastInfo("请输入100字以内的建议");
        } else {
            check = true;
            RadioButtonCheck();
        }
        return check;
    }
    //</editor-fold>
}
