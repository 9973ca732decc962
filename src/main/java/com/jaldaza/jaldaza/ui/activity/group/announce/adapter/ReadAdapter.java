/*
 * Binds each NoticeRead to a row that shows the user's photo and login name.
 */
package com.jaldaza.jaldaza.ui.activity.group.announce.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaldaza.jaldaza.R;
import com.jaldaza.jaldaza.entity.NoticeRead;
import com.ralrerio.library.utils.glide.GlideUtils;

import java.util.List;

public class ReadAdapter extends BaseQuickAdapter<NoticeRead, BaseViewHolder> {

    private int role;
    private Context context;

    public ReadAdapter(Context context, @Nullable List<NoticeRead> data) {
        super(R.layout.item_adapter_already_read, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, NoticeRead item) {
        ImageView userHead = helper.getView(R.id.userPhoto);

        // The photo is loaded through GlideUtils and cropped to a circle, with the default head
        // image as the placeholder.
        GlideUtils.loadWithCircle(mContext, item.getUserPhoto(), R.mipmap.user_profile_head_default,userHead);

        helper.setText(R.id.loginUserName, item.getLoginUserName());
    }
}
