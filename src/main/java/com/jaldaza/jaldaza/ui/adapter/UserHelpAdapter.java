package com.jaldaza.jaldaza.ui.adapter;

import android.content.Context;

import com.jaldaza.jaldaza.R;
import com.ralrerio.library.adapter.XLBaseAdapter;
import com.ralrerio.library.adapter.XLBaseViewHolder;

import java.util.List;

/**
 * 常见问题列表（帮助中心）: one row per question title. {@link #update(List)} shows another list (the adapter keeps
 * the given list, it never changes it).
 */
public class UserHelpAdapter extends XLBaseAdapter<String> {

    public UserHelpAdapter(Context context, List<String> datas) {
        super(context, datas, R.layout.item_user_help);
    }

    @Override
    public void convert(XLBaseViewHolder holder, String bean) {
        // Each entry is shown as its full question text. Nothing is added or cut here.
        holder.setText(R.id.tv_question, bean);
    }
}
