/*
 * Shows group join requests and receipts one MessageApply per row and lets an admin answer them in
 * place. convert draws the avatar, name and status-specific texts that include the group name. It
 * wires agree and refuse to answerApply and a row tap to the detail screen. answerApply posts the
 * answer, and only on response code 0 does it store that code as the item's status and redraw the
 * list.
 */
package com.jaldaza.jaldaza.ui.activity.notification.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaldaza.jaldaza.R;
import com.jaldaza.jaldaza.entity.MessageApply;
import com.jaldaza.jaldaza.http.Http;
import com.jaldaza.jaldaza.http.XLRequest;
import com.jaldaza.jaldaza.ui.activity.notification.GroupApplyContent;
import com.ralrerio.library.dialog.XLDialog;
import com.ralrerio.library.dialog.view.XLLoadingDialog;
import com.ralrerio.library.utils.glide.GlideUtils;

import java.util.List;

public class GroupApplyAdapter extends BaseQuickAdapter<MessageApply, BaseViewHolder> {

    private Context mContext;

    public GroupApplyAdapter(Context mContext, @Nullable List<MessageApply> data) {
        // Reuses the friend-apply row layout, so the view ids below are the same as in
        // FriendApplyAdapter's rows.
        super(R.layout.item_adapter_friend_apply, data);
        this.mContext = mContext;
    }

    @Override
    protected void convert(BaseViewHolder helper, MessageApply item) {
        ImageView userPic = helper.getView(R.id.userPic);
        GlideUtils.loadWithCircle(mContext, item.getUserPic(), R.mipmap.icon_default_head, userPic);
        helper.setText(R.id.userName, item.getUserName());

        int status = item.getStatus();
        // Every optional view is hidden before the switch because recycled rows keep the
        // visibility set by their previous item.
        helper.setVisible(R.id.agreeOrRefuse, false);
        helper.setVisible(R.id.content, false);
        helper.setVisible(R.id.statusText, false);
        switch (status) {
            case 3://主动加入群消息回执
            case 4://接受入群邀请回执
                break;
            case 1://申请加入群消息
                helper.setVisible(R.id.agreeOrRefuse, true);
                helper.setVisible(R.id.content, true);
                helper.setText(R.id.content, "申请加入'" + item.getCrowdName() + "'群");
                break;
            case 2://拒绝入群请求
                helper.setVisible(R.id.content, true);
                helper.setText(R.id.content, "已拒绝'" + item.getUserName() + "'加入'" + item.getCrowdName() + "'群");
                break;
            // Content stays hidden in this case, so a pending request shows only the status label.
            case 5://待审核
                helper.setVisible(R.id.statusText, true);
                helper.setText(R.id.statusText, "待审核");
                break;
            // Status 0, stored after a successful agree, shows the agreed text with the user and
            // group names.
            default:
                helper.setVisible(R.id.content, true);
                helper.setText(R.id.content, "已同意'" + item.getUserName() + "'加入'" + item.getCrowdName() + "'");
        }

        // Agree sends 0 and refuse sends 2. After success the status becomes that code, so refuse
        // leads to case 2's refused text and agree to the default branch.
        helper.setOnClickListener(R.id.agree, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answerApply(item, 0);
            }
        });
        helper.setOnClickListener(R.id.refuse, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answerApply(item, 2);
            }
        });

        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, GroupApplyContent.class);
                intent.putExtra("messageApply", item);
                mContext.startActivity(intent);
            }
        });
    }

    private void answerApply(final MessageApply item, final int code) {
        final XLLoadingDialog mLoading = XLDialog.showLoading(mContext, "正在请求");

        // No logged-in user data is sent. The call carries the applicant's id and name and the
        // group's code and name, all taken from the item.
        XLRequest.answerGroupRequest(item.getUserId(), item.getUserName(), item.getCrowdCode(),
                item.getCrowdName(), code, new Http.OnHttpListener() {
                    @Override
                    public void onSuccess(String response) {
                        mLoading.dismiss();
                        try {
                            // Only code 0 updates the status. Any other code, or a parse
                            // exception, leaves the row unchanged for another attempt.
                            int _code = JSON.parseObject(response).getIntValue("code");
                            if (_code == 0) {
                                item.setStatus(code);
                                notifyDataSetChanged();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String describe) {
                        // A network failure only closes the loading dialog.
                        mLoading.dismiss();
                    }
                });
    }
}
