package com.jaldaza.jaldaza.ui.activity.express.adapter;

import android.content.Context;

import com.jaldaza.jaldaza.R;
import com.ralrerio.library.adapter.XLBaseAdapter;
import com.ralrerio.library.adapter.XLBaseViewHolder;

import java.util.List;

/**
 * Rows of plain text shown in the list under a parcel's route (ExpressDetailsActivity), one line
 * per entry.
 */
public class FootAdapter extends XLBaseAdapter<String> {

    public FootAdapter(Context context, List<String> datas, int mLayoutId) {
        super(context, datas, mLayoutId);
    }

    @Override
    public void convert(XLBaseViewHolder holder, String bean) {
        // Each string is shown as is. The layout passed in must contain txt_foot.
        holder.setText(R.id.txt_foot, bean);
    }
}
