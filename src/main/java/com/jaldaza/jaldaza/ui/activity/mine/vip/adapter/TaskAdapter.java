/*
 * Binds VIP task rows in a BaseQuickAdapter list, each showing a task category label, a status
 * button and the task name with its candy reward. The item's status sets the button text and
 * enabled state, and it also decides what a tap does: only status 2 sends a claim request. A claim
 * with response code 0 marks the item as status 1 in place, redraws the whole list and posts an
 * AnyEvent with action "action_refresh_vip_task" on the EventBus. A failed claim only shows a
 * toast and leaves the item unchanged.
 */
package com.jaldaza.jaldaza.ui.activity.mine.vip.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaldaza.jaldaza.R;
import com.jaldaza.jaldaza.entity.AnyEvent;
import com.jaldaza.jaldaza.entity.User;
import com.jaldaza.jaldaza.entity.VIPTask;
import com.jaldaza.jaldaza.http.Http;
import com.jaldaza.jaldaza.http.XLRequest;
import com.ralrerio.library.dialog.XLDialog;
import com.ralrerio.library.dialog.view.XLLoadingDialog;
import com.ralrerio.library.utils.XL;

import io.rong.eventbus.EventBus;

import java.util.List;

public class TaskAdapter extends BaseQuickAdapter<VIPTask, BaseViewHolder> {

    /**
     * Kept so the click handler can show the loading dialog, which needs a Context outside
     * convert.
     */
    private Context mContext;

    public TaskAdapter(Context mContext, @Nullable List<VIPTask> data) {
        super(R.layout.item_adapter_vip_task, data);
        this.mContext = mContext;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final VIPTask item) {
        // Categories 1 and 2 get their own labels; any other value, including 0 or an unknown
        // code, gets the achievement label.
        int candType = item.getCandType();
        if (candType == 1) {
            helper.setText(R.id.candType, "新手任务");
        } else if (candType == 2) {
            helper.setText(R.id.candType, "日常任务");
        } else {
            helper.setText(R.id.candType, "成就任务");
        }

        final int status = item.getStatus();

        // Status 0 (unfinished) and 2 (claimable) leave the button enabled, and status 1 (claimed)
        // disables it; any value other than 0 or 1 is shown as claimable.
        if (status == 0) {
            helper.setText(R.id.status, "未完成");
            helper.getView(R.id.status).setEnabled(true);
        } else if (status == 1) {
            helper.setText(R.id.status, "已领取");
            helper.getView(R.id.status).setEnabled(false);
        } else {
            helper.setText(R.id.status, "可领取");
            helper.getView(R.id.status).setEnabled(true);
        }

        // status is captured at bind time. After a successful claim, notifyDataSetChanged rebinds
        // the row and installs a new listener that sees status 1. A tap on an enabled status-0
        // button does nothing.
        helper.setOnClickListener(R.id.status, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (status == 2) {
                    // Both callbacks dismiss this dialog, so it closes on success, on an error
                    // code and on failure alike.
                    final XLLoadingDialog mLoading = XLDialog.showLoading(mContext, "请稍等");
                    XLRequest.candyReceive(User.getUser().getLoginUserCode(), item.getTypeId(), new Http.OnHttpListener() {
                        @Override
                        public void onSuccess(String data) {
                            mLoading.dismiss();
                            try {
                                JSONObject jsonObject = JSON.parseObject(data);
                                int code = jsonObject.getIntValue("code");
                                XL.toastInfo(jsonObject.getString("message"));
                                // The server message is toasted whatever the code is; only code 0
                                // changes local state.
                                if (code == 0) {
                                    item.setStatus(1);
                                    TaskAdapter.this.notifyDataSetChanged();
                                    AnyEvent anyEvent = new AnyEvent();
                                    anyEvent.action = "action_refresh_vip_task";
                                    EventBus.getDefault().post(anyEvent);
                                }
                            } catch (Exception e) {
                                XL.toastInfo("领取失败");
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(int errorNo, String strMsg) {
                            mLoading.dismiss();
                            XL.toastInfo("领取失败");
                        }
                    });
                }
            }
        });

        // For example, a name of "Sign in" with number 5 is shown as "Sign in(+5喜糖)".
        helper.setText(R.id.candTypeName, item.getCandTypeName() + "(+" + item.getNumber() + "喜糖)");
    }
}
