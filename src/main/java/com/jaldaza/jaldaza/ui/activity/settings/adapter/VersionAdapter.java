/*
 * Binds each HistoryVersion in the list to one item_adapter_version row, filling the date, version
 * number and change notes. BaseQuickAdapter calls convert once per row with that position's item.
 */
package com.jaldaza.jaldaza.ui.activity.settings.adapter;

import android.content.Context;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaldaza.jaldaza.R;
import com.jaldaza.jaldaza.entity.HistoryVersion;

import java.util.List;

public class VersionAdapter extends BaseQuickAdapter<HistoryVersion, BaseViewHolder> {
    private Context mContext;


    public VersionAdapter(Context context, @Nullable List<HistoryVersion> data) {
        super(R.layout.item_adapter_version, data);
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, HistoryVersion item) {

        helper.setText(R.id.createDate, item.getCreateDate());
        helper.setText(R.id.newNum, item.getNewNum() );
        // The notes sit under a fixed "更新内容" (update content) heading on their own line.
        helper.setText(R.id.content, "更新内容" + "\n" + item.getContent());

    }

}
