/*
 * Drives the group album grid. Position 0 is an add tile that calls back to an
 * OnCreateAlbumListener, and each later position shows one CrowdAlbum; tapping it opens
 * AlbumDetailActivity with the album's details as extras. setNewData prepends an empty CrowdAlbum
 * to fill position 0, so callers pass only real albums there. Every tile's image is a square half
 * the screen wide, and all tiles share one LayoutParams built in the constructor.
 */
package com.jaldaza.jaldaza.ui.activity.group.album.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaldaza.jaldaza.R;
import com.jaldaza.jaldaza.entity.CrowdAlbum;
import com.jaldaza.jaldaza.ui.activity.group.album.AlbumDetailActivity;
import com.ralrerio.library.utils.ImageLoad;
import com.ralrerio.library.utils.XL;

import java.util.ArrayList;
import java.util.List;

/**
 * 群组相册列表
 */

public class AlbumListAdapter extends BaseQuickAdapter<CrowdAlbum,BaseViewHolder>{

    private OnCreateAlbumListener createAlbumListener;
    private int width;
    private RelativeLayout.LayoutParams lp;

    /**
     * The constructor adds no placeholder, so a list passed here is shown as it is, and its first
     * element is drawn as the add tile.
     */
    public AlbumListAdapter(Context context,@Nullable List<CrowdAlbum> data) {
        super(R.layout.item_adapter_group_album, data);
        // For example, a 1080-pixel-wide screen gives 540-by-540 tiles.
        width = XL.getScreenWidth(context) / 2;
        lp = new RelativeLayout.LayoutParams(0, 0);
        lp.width = width;
        lp.height = width;
    }

    @Override
    public void setNewData(@Nullable List<CrowdAlbum> data) {
        // A null list becomes an empty one, so the grid still shows the add tile on its own.
        if (data == null) {
            data = new ArrayList<>();
        }
        CrowdAlbum crowdAlbum = new CrowdAlbum();
        // This inserts into the caller's own list, shifting real album n to position n+1.
        data.add(0,crowdAlbum);
        super.setNewData(data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final CrowdAlbum item) {

        final ImageView imageView = helper.getView(R.id.album);
        imageView.setLayoutParams(lp);

        // Position alone, not the item, decides whether a row is the add tile. Both branches set
        // the visibility of description and txt_album because rows are reused.
        if (helper.getLayoutPosition() == 0) {
            helper.setVisible(R.id.description,false);
            helper.setVisible(R.id.txt_album,true);
            helper.setImageResource(R.id.album,R.mipmap.group_album_add);
            helper.setOnClickListener(R.id.album, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A listener must be set through setOnCreatAlbumListener before the add tile
                    // is tapped.
                    createAlbumListener.setOnCreateAlbum();
                }
            });
        }else{

            // The cover is the first picture's URL when the album has pictures, otherwise the
            // group picture, with xl_default_error as the fallback.
            if (XL.isEmpty(item.getList())) {
                ImageLoad.displayImage(item.getCrowdPic(),imageView,R.mipmap.xl_default_error);
            }else{
                ImageLoad.displayImage(item.getList().get(0).getPicUrl(),imageView,R.mipmap.xl_default_error);
            }

            helper.setVisible(R.id.txt_album,false);
            helper.setVisible(R.id.description,true);
            helper.setText(R.id.albumName,"[" + item.getAlbumName() + "]");
            helper.setText(R.id.album_Num,item.getAlbumNum() + "张");
            helper.setOnClickListener(R.id.album, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext,AlbumDetailActivity.class);
                    intent.putExtra("name",item.getAlbumName());
                    intent.putExtra("describe",item.getAlbumContent());
                    intent.putExtra("albumCode",item.getAlbumCode());
                    intent.putExtra("albumContent",item.getAlbumContent());

                    // The "pic" extra follows the same rule as the cover above, so the detail
                    // screen receives the image shown on the tile.
                    if (XL.isEmpty(item.getList())) {
                        intent.putExtra("pic",item.getCrowdPic());
                    }else{
                        intent.putExtra("pic",item.getList().get(0).getPicUrl());
                    }

                    intent.putExtra("targetId",item.getCrowdCode());
                    mContext.startActivity(intent);
                }
            });

        }

    }

    public void setOnCreatAlbumListener(OnCreateAlbumListener createAlbumListener) {
        this.createAlbumListener = createAlbumListener;
    }

    public interface OnCreateAlbumListener{
        void setOnCreateAlbum();
    }

}
