package com.jaldaza.jaldaza.ui.adapter;

import android.content.Context;

import com.jaldaza.jaldaza.R;
import com.ralrerio.library.adapter.XLBaseAdapter;
import com.ralrerio.library.adapter.XLBaseViewHolder;

import java.util.List;

/**
 * 更多问题的分类列表: one row per question title. {@link #update(List)} shows another list (the adapter keeps
 * the given list, it never changes it).
 */
public class MoreIssueAdapter extends XLBaseAdapter<String> {

    public MoreIssueAdapter(Context context, List<String> datas) {
        super(context, datas, R.layout.item_more_issue);
    }

    @Override
    public void convert(XLBaseViewHolder holder, String bean) {
        // Each entry is shown as its full title text. Nothing is added or cut here.
        holder.setText(R.id.tv_issue, bean);
    }
}
