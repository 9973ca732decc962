/*
 * Shows each PersonNum's value as text in a fixed single-text row layout.
 */
package com.jaldaza.jaldaza.ui.activity.group.adapter;

import android.content.Context;

import com.jaldaza.jaldaza.R;
import com.jaldaza.jaldaza.entity.PersonNum;
import com.ralrerio.library.adapter.XLBaseAdapter;
import com.ralrerio.library.adapter.XLBaseViewHolder;

import java.util.List;

public class PersonNumAdapter extends XLBaseAdapter<PersonNum> {

    public PersonNumAdapter(Context mContext, List<PersonNum> mDatas) {
        // The layout is fixed here, so callers pass only the context and the data.
        super(mContext, mDatas, R.layout.item_adapter_person_num);
    }

    @Override
    public void convert(XLBaseViewHolder holder, PersonNum bean) {
        holder.setText(R.id.text, bean.getPersonNum());
    }
}
