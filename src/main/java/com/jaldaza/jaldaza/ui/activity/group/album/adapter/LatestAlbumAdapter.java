/*
 * Binds each CrowdAlbumRouleImg to an item_adapter_group_latest_photo row. The poster's name and
 * creation date are shown as text, the avatar is loaded through ImageLoad with the default head
 * image as a fallback, and the picture list is handed to MultiImageLayout.
 */
package com.jaldaza.jaldaza.ui.activity.group.album.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaldaza.jaldaza.R;
import com.jaldaza.jaldaza.entity.CrowdAlbumRouleImg;
import com.jaldaza.jaldaza.widget.MultiImageLayout;
import com.ralrerio.library.utils.ImageLoad;
import com.ralrerio.library.widget.CircleImageView;

import java.util.List;

public class LatestAlbumAdapter extends BaseQuickAdapter<CrowdAlbumRouleImg,BaseViewHolder> {

    public LatestAlbumAdapter(@Nullable List<CrowdAlbumRouleImg> data) {
        super(R.layout.item_adapter_group_latest_photo, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CrowdAlbumRouleImg item) {
        helper.setText(R.id.userName,item.getLoginUserName());
        helper.setText(R.id.time,item.getCreateDate());

        CircleImageView userHeadView = (CircleImageView)helper.getView(R.id.userHead);
        ImageLoad.displayImage(item.getLoginUserPice(),userHeadView,R.mipmap.user_profile_head_default);

        MultiImageLayout multiImagView = (MultiImageLayout)helper.getView(R.id.multiImagLayout);
        multiImagView.setList(item.getPic()); //设置图片数据

    }

}
