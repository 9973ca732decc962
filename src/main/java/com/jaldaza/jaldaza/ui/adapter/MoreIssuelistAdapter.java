package com.jaldaza.jaldaza.ui.adapter;

import android.content.Context;

import com.jaldaza.jaldaza.R;
import com.ralrerio.library.adapter.XLBaseAdapter;
import com.ralrerio.library.adapter.XLBaseViewHolder;

import java.util.List;

/**
 * 一类问题下的问题列表（可按关键字筛选）: one row per question title. {@link #update(List)} shows another list (the adapter keeps
 * the given list, it never changes it).
 */
public class MoreIssuelistAdapter extends XLBaseAdapter<String> {

    public MoreIssuelistAdapter(Context context, List<String> datas) {
        super(context, datas, R.layout.item_more_issuelist);
    }

    @Override
    public void convert(XLBaseViewHolder holder, String bean) {
        // Each entry is shown as its full title text. Nothing is added or cut here; any filtering
        // happens in the list passed in.
        holder.setText(R.id.tv_issue_title, bean);
    }
}
