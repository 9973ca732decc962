/*
 * Binds phone-book entries: a letter header on the first row of each initial, the name, and a
 * status Button. Two fixed status strings make the button grey and inert; any other status makes
 * it a red invite button that sends addFriend with the signed-in user's code and name and the
 * entry's phone. A response with code 0 sets the entry's status to the invited string and redraws,
 * so the rebind moves the row into the grey state.
 */
package com.jaldaza.jaldaza.ui.activity.contact.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jaldaza.jaldaza.R;
import com.jaldaza.jaldaza.entity.PhoneContact;
import com.jaldaza.jaldaza.entity.User;
import com.jaldaza.jaldaza.http.Http;
import com.jaldaza.jaldaza.http.XLRequest;
import com.ralrerio.library.adapter.XLBaseAdapter;
import com.ralrerio.library.adapter.XLBaseViewHolder;
import com.ralrerio.library.dialog.XLDialog;
import com.ralrerio.library.dialog.view.XLLoadingDialog;
import com.ralrerio.library.utils.XL;

import java.util.List;

public class PhoneContactAdapter extends XLBaseAdapter<PhoneContact> {


    public PhoneContactAdapter(Context context, List<PhoneContact> datas, int mLayoutId) {
        super(context, datas, mLayoutId);
    }

    @Override
    public void convert(XLBaseViewHolder holder, final PhoneContact bean) {

        // getFirstSpell must be non-empty, or charAt(0) throws.
        int selection = bean.getFirstSpell().charAt(0);
        int positionForSelection = getPositionForSelection(selection);

        // Only the first row of an initial shows the bare letter as its header, with no count.
        if (holder.getPosition() == positionForSelection) {
            holder.setVisibility(R.id.firstSpell, View.VISIBLE);
            holder.setText(R.id.firstSpell, bean.getFirstSpell());
        } else {
            holder.setVisibility(R.id.firstSpell, View.GONE);
        }

        holder.setText(R.id.name, bean.getName());

        // The button's own text is the status string.
        holder.setText(R.id.status, bean.getStatus());
        Button statuBtn = (Button) holder.getView(R.id.status);
        // getStatus must be non-null. The added and invited statuses, 已添加 and 已邀请, get the same
        // grey, inert look.
        if (bean.getStatus().equals("已添加")) {
            statuBtn.setBackgroundColor(Color.WHITE);
            statuBtn.setTextColor(Color.GRAY);
            // Clickability is set in every branch because the Button is recycled; in the inert
            // branches any listener left from an earlier binding stays attached, but the view is
            // not clickable.
            statuBtn.setClickable(false);
        } else if (bean.getStatus().equals("已邀请")) {
            statuBtn.setBackgroundColor(Color.WHITE);
            statuBtn.setTextColor(Color.GRAY);
            statuBtn.setClickable(false);
        } else {
            statuBtn.setClickable(true);
            // Any other status string, including an unexpected one, gets the active red invite
            // style.
            statuBtn.setBackgroundResource(R.drawable.click_red_bg);
            statuBtn.setTextColor(Color.WHITE);
            statuBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The loading dialog is dismissed first in both callbacks.
                    final XLLoadingDialog xlLoadingDialog = XLDialog.showLoading(mContext, "请稍等");
                    XLRequest.addFriend(User.getUser().getLoginUserCode(), User.getUser().getLoginUserName(), bean.getPhone(), new Http.OnHttpListener() {
                        @Override
                        public void onSuccess(String content) {
                            xlLoadingDialog.dismiss();
                            try {
                                JSONObject jsonObject = JSON.parseObject(content);
                                int code = jsonObject.getIntValue("code");
                                // Only code 0 changes the status; the redraw then rebinds this row
                                // into the grey, non-clickable branch.
                                if (code == 0) {

                                    bean.setStatus("已邀请");
                                    notifyDataSetChanged();
                                }

                                // The server message is shown whatever the code.
                                XL.toastInfo(jsonObject.getString("message"));

                            } catch (Exception e) {
                                // Unparseable content or a missing field ends here with a generic
                                // failure toast.
                                XL.toastInfo("添加失败！");
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(int errorNo, String strMsg) {
                            xlLoadingDialog.dismiss();
                            XL.toastInfo("添加失败！");
                        }
                    });
                }
            });
        }
    }

    public int getPositionForSelection(int selection) {
        for (int i = 0; i < getDatas().size(); i++) {
            String firstSpell = getDatas().get(i).getFirstSpell();
            // Upper-cases each entry's first character before comparing; the first match wins, and
            // -1 means no entry matched.
            char firstChar = firstSpell.toUpperCase().charAt(0);
            if (firstChar == selection) {
                return i;
            }
        }
        return -1;
    }
}
