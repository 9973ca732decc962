/*
 * Binds each announcement to a list row. The title and body go through Html.fromHtml, so the
 * highlight tags added by the search screen show as coloured text. The annType string picks a
 * bracketed label, and the code picks the row background. Tapping a row opens AnnounceContent with
 * the item and the viewer's role.
 */
package com.jaldaza.jaldaza.ui.activity.group.announce.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaldaza.jaldaza.R;
import com.jaldaza.jaldaza.entity.CrowdAnnouncement;
import com.jaldaza.jaldaza.ui.activity.group.announce.AnnounceContent;

import java.util.List;

public class AnnounceAdapter extends BaseQuickAdapter<CrowdAnnouncement,BaseViewHolder> {

    /**
     * Passed on to AnnounceContent so it receives the same permission level as the list.
     */
    private int role;
    private Context context;
    public AnnounceAdapter(Context context,@Nullable List<CrowdAnnouncement> data,int role) {
        super(R.layout.item_adapter_announce, data);
        this.context = context;
        this.role = role;
    }

    @Override
    protected void convert(BaseViewHolder helper, final CrowdAnnouncement item) {
        helper.setText(R.id.annName, Html.fromHtml(item.getAnnName()));
        // "2" is labelled a receipt notice and "1" a non-receipt notice; any other value,
        // including null, falls back to an ordinary notice.
        if("2".equals(item.getAnnType())){
            helper.setText(R.id.annType,"[回执公告]");
        }else if("1".equals(item.getAnnType())){
            helper.setText(R.id.annType,"[非回执公告]");
        }else{
            helper.setText(R.id.annType,"[普通公告]");
        }

        helper.setText(R.id.loginUserName, item.getLoginUserName());
        helper.setText(R.id.createDate, item.getCreateDate());
        helper.setText(R.id.annContent, Html.fromHtml(item.getAnnContent()));

        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context,AnnounceContent.class);
                intent.putExtra("crowdAnnouncement",item);
                intent.putExtra("role",role);

                context.startActivity(intent);
            }
        });

        // Only code 2 gets the grey background; every other value, including the 1 set when a
        // receipt event arrives, is white.
        if(item.getCode() == 2){
            helper.itemView.setBackgroundColor(mContext.getResources().getColor(R.color.color_d4d4d4));
        }else{
            helper.itemView.setBackgroundColor(mContext.getResources().getColor(R.color.color_ffffff));
        }
    }
}
