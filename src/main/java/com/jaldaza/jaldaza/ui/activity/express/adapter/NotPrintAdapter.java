/*
 * Shows one row per NotPrintData order: its number, its creation time, a status label chosen from
 * status, and the carrier name with a dialable code when present. Each row has a
 * confirm-then-cancel action. It sends the cancel request and removes the row when the server
 * returns code 0. A tap on the row opens NotPrintDetails. Every callback captures the bound item
 * rather than a position, so it acts on the order the row showed when it was bound.
 */
package com.jaldaza.jaldaza.ui.activity.express.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaldaza.jaldaza.R;
import com.jaldaza.jaldaza.entity.NotPrintData;
import com.jaldaza.jaldaza.http.Http;
import com.jaldaza.jaldaza.http.XLRequest;
import com.jaldaza.jaldaza.ui.activity.express.mine.NotPrintDetails;
import com.ralrerio.library.dialog.XLDialog;
import com.ralrerio.library.utils.XL;

import java.util.List;

public class NotPrintAdapter extends BaseQuickAdapter<NotPrintData, BaseViewHolder> {
    /**
     * Holds the context from the constructor, used for the dialog, phone calls and the details
     * screen. This field hides the base adapter's field of the same name.
     */
    private Context mContext;

    public NotPrintAdapter(Context context, @Nullable List<NotPrintData> data) {
        super(R.layout.item_not_print, data);
        mContext = context;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final NotPrintData item) {
        helper.setText(R.id.tv_xilai_no, "订单号：" + item.getXilaiNO());
        helper.setText(R.id.tv_creat_date, "下单时间：" + item.getCreateDate());
        TextView tv_order_type = helper.getView(R.id.tv_order_type);
        // Only the exact string "0" selects the pending label and colour. Any other status,
        // including null, selects the accepted one.
        if ("0".equals(item.getStatus())) {
            tv_order_type.setText("待接单");
            tv_order_type.setTextColor(Color.parseColor("#f20006"));

        } else {
            tv_order_type.setText("已接单");
            tv_order_type.setTextColor(Color.parseColor("#666666"));
        }
        // With no carrier name, the view is hidden, so the call listener set below cannot fire for
        // that row.
        if (XL.isEmpty(item.getCairerName())) {
            helper.setVisible(R.id.tv_orders_people, false);
        } else {
            helper.setVisible(R.id.tv_orders_people, true);
            helper.setText(R.id.tv_orders_people, item.getCairerName() + "  |  " + item.getLoginUserCode());
        }
        //打电话
        helper.setOnClickListener(R.id.tv_orders_people, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dials the order's login user code, the same value shown after the carrier name.
                XL.callPhone(mContext,item.getLoginUserCode());
            }
        });
        helper.setOnClickListener(R.id.cancel_order, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XLDialog.showMsg(mContext, "确认要取消该订单吗？", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Runs only after the user confirms in the dialog. The server identifies
                        // the order by its service code.
                        XLRequest.cancelOrdeer(item.getServiceCode(), new Http.OnHttpListener() {
                                    @Override
                                    public void onSuccess(String response) {
                                        try {
                                            int code = JSON.parseObject(response).getIntValue("code");
                                            if (code == 0) {
                                                // The row of this order is removed, wherever it
                                                // sits when the response arrives.
                                                int index = getData().indexOf(item);
                                                // indexOf gives -1 when the order is no longer in
                                                // the list, for instance after an earlier cancel
                                                // already removed it, and the guard then skips
                                                // remove.
                                                if (index >= 0) {
                                                    remove(index);
                                                }
                                                XL.toastOk("订单取消成功");
                                                notifyDataSetChanged();
                                            } else {
                                                // Any code other than 0 counts as a refusal, and the
                                                // row stays.
                                                XL.toastInfo("取消失败");

                                            }
                                        } catch (Exception e) {
                                            // An unparsable response is only logged, with no
                                            // toast, and the row stays.
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onFailure(int errorCode, String describe) {
                                        // A network failure shows the same message as a refused
                                        // cancel.
                                        XL.toastInfo("取消失败");
                                    }

                                }

                        );
                    }
                });


            }
        });

        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the row itself opens NotPrintDetails with the order under the key
                // notprint.
                Intent intent = new Intent();
                intent.setClass(mContext, NotPrintDetails.class);
                intent.putExtra("notprint", item);
                mContext.startActivity(intent);

            }
        });


    }


}
