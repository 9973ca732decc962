/*
 * Shows friend requests one MessageApply per row and lets the user answer them in place. convert
 * draws the avatar, the name and a status-dependent set of views. It wires agree and refuse to
 * answerApply and the whole row to a detail screen. answerApply sends the answer to the server.
 * Only when the response's code field is 0 does it write the sent code into the item's status and
 * redraw the list, so the next convert shows the answered state.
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
import com.jaldaza.jaldaza.entity.User;
import com.jaldaza.jaldaza.http.Http;
import com.jaldaza.jaldaza.http.XLRequest;
import com.jaldaza.jaldaza.ui.activity.notification.FriendApplyContent;
import com.ralrerio.library.dialog.XLDialog;
import com.ralrerio.library.dialog.view.XLLoadingDialog;
import com.ralrerio.library.utils.glide.GlideUtils;

import java.util.List;

public class FriendApplyAdapter extends BaseQuickAdapter<MessageApply, BaseViewHolder> {

    private Context mContext;

    public FriendApplyAdapter(Context mContext, @Nullable List<MessageApply> data) {
        super(R.layout.item_adapter_friend_apply, data);
        this.mContext = mContext;
    }

    @Override
    protected void convert(BaseViewHolder helper, MessageApply item) {
        ImageView userPic = helper.getView(R.id.userPic);
        GlideUtils.loadWithCircle(mContext, item.getUserPic(), R.mipmap.icon_default_head, userPic);
        helper.setText(R.id.userName, item.getUserName());

        int status = item.getStatus();
        // The three optional views are hidden first because rows are recycled. Without this, a row
        // reused from a status-2 item would keep its agree/refuse buttons. Each case then turns on
        // only what it needs.
        helper.setVisible(R.id.agreeOrRefuse, false);
        helper.setVisible(R.id.content, false);
        helper.setVisible(R.id.statusText, false);
        switch (status) {
            case 1://已同意
            case 3://已发起
                break;
            case 2://申请你加为好友
                helper.setVisible(R.id.agreeOrRefuse, true);
                helper.setVisible(R.id.content, true);
                helper.setText(R.id.content, "申请加你为好友");
                break;
            case 4://已拒绝
                helper.setVisible(R.id.content, true);
                helper.setText(R.id.content, "已拒绝");
                break;
            case 5://待审核
                helper.setVisible(R.id.statusText, true);
                helper.setText(R.id.statusText, "待审核");
                helper.setVisible(R.id.content, true);
                helper.setText(R.id.content, "添加好友");
                break;
            // Status 0, written after a successful agree, lands here, as does any value not listed
            // above.
            default://默认为已同意
                helper.setVisible(R.id.content, true);
                helper.setText(R.id.content, "已添加'" + item.getUserName() +"'为好友");

        }

        // Listeners are set again on every bind, so a recycled row's buttons always act on the
        // item now bound. Agree sends 0 and refuse sends 4. After success that code becomes the
        // status, giving the default text or the 已拒绝 text.
        helper.setOnClickListener(R.id.agree, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answerApply(item, 0);
            }
        });
        helper.setOnClickListener(R.id.refuse, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answerApply(item, 4);
            }
        });

        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The whole item goes in as the extra, so MessageApply must be Parcelable or
                // Serializable for this putExtra call to compile.
                Intent intent = new Intent(mContext, FriendApplyContent.class);
                intent.putExtra("messageApply", item);
                mContext.startActivity(intent);
            }
        });
    }

    private void answerApply(final MessageApply item, final int code) {
        // The dialog is dismissed first in both callbacks, before any parsing, so it closes even
        // when parsing throws.
        final XLLoadingDialog mLoading = XLDialog.showLoading(mContext, "正在请求");

        // The logged-in user's code and name come from User.getUser(); the requester's id and name
        // come from the item.
        XLRequest.answerFriendRequest(User.getUser().getLoginUserCode(), User.getUser().getLoginUserName(),
                item.getUserId(), item.getUserName(), code, new Http.OnHttpListener() {
                    @Override
                    public void onSuccess(String response) {
                        mLoading.dismiss();
                        try {
                            // A code other than 0, or a body that fails to parse, leaves the
                            // status untouched, so the buttons stay visible for another try.
                            int _code = JSON.parseObject(response).getIntValue("code");
                            if (_code == 0) {
                                item.setStatus(code);
                                // The whole list is refreshed because only the item object, not
                                // its position, is known here.
                                notifyDataSetChanged();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String describe) {
                        // A network failure only closes the dialog; the row keeps its current
                        // state.
                        mLoading.dismiss();
                    }
                });
    }
}
