/*
 * Binds each CrowdAlbumRouleImg to an item_album_details row. The poster's name and creation date
 * are shown as text, the avatar is loaded through ImageLoad with the default head image as a
 * fallback, and the entry's pictures are handed to MultiImageLayout.
 */
package com.jaldaza.jaldaza.ui.activity.group.album.adapter;

import android.content.Context;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaldaza.jaldaza.R;
import com.jaldaza.jaldaza.entity.CrowdAlbumRouleImg;
import com.jaldaza.jaldaza.widget.MultiImageLayout;
import com.ralrerio.library.utils.ImageLoad;
import com.ralrerio.library.widget.CircleImageView;

import java.util.List;

public class AlbumDetailsAdapter extends BaseQuickAdapter<CrowdAlbumRouleImg,BaseViewHolder> {
    public AlbumDetailsAdapter(Context context,@Nullable List<CrowdAlbumRouleImg> data) {
        super(R.layout.item_album_details, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CrowdAlbumRouleImg item) {
        helper.setText(R.id.user_Name,item.getLoginUserName());
        helper.setText(R.id.user_time,item.getCreateDate());
        CircleImageView userHeadView = (CircleImageView)helper.getView(R.id.user_head);
        ImageLoad.displayImage(item.getLoginUserPice(),userHeadView,R.mipmap.user_profile_head_default);
        MultiImageLayout multiImagView = (MultiImageLayout)helper.getView(R.id.multi_imagLayout);
        multiImagView.setList(item.getPic());

    }
}
