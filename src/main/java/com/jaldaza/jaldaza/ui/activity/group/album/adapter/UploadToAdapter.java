/*
 * Draws the grid for UploadToActivity on top of XLBaseAdapter. Position 0 is the add tile, and
 * each later position shows one CrowdAlbum as a square image half the screen wide, with its name
 * and photo count. Tapping the add tile calls setOnCreateAlbum on the listener; tapping an album
 * posts that CrowdAlbum on the default EventBus and then calls finishActivity. The listener must
 * be set through setOnToCreateAlbumListener before any tile is tapped, because both handlers call
 * it directly.
 */
package com.jaldaza.jaldaza.ui.activity.group.album.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jaldaza.jaldaza.R;
import com.jaldaza.jaldaza.entity.CrowdAlbum;
import com.ralrerio.library.adapter.XLBaseAdapter;
import com.ralrerio.library.adapter.XLBaseViewHolder;
import com.ralrerio.library.utils.ImageLoad;
import com.ralrerio.library.utils.XL;

import io.rong.eventbus.EventBus;

import java.util.List;

public class UploadToAdapter extends XLBaseAdapter<CrowdAlbum>{

    private OnToCreateAlbumListener createAlbumListener;
    private int width;
    private RelativeLayout.LayoutParams lp;

    public UploadToAdapter(Context context, List<CrowdAlbum> datas, int mLayoutId) {
        super(context, datas, mLayoutId);
        // For example, a 720-pixel-wide screen gives 360-by-360 images; all tiles share the same
        // LayoutParams instance.
        width = XL.getScreenWidth(context) / 2;
        lp = new RelativeLayout.LayoutParams(0, 0);
        lp.width = width;
        lp.height = width;
    }

    @Override
    public void convert(XLBaseViewHolder holder, final CrowdAlbum bean) {
        final ImageView imageView = holder.getView(R.id.album);
        imageView.setLayoutParams(lp);
        if (holder.getPosition() == 0) {
            holder.setVisibility(R.id.description,View.GONE);
            holder.setVisibility(R.id.txt_album,View.VISIBLE);
            holder.setImageResource(R.id.album,R.mipmap.group_album_add);
            holder.setClick(R.id.album, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    createAlbumListener.setOnCreateAlbum();
                }
            });
        }else{

            // The cover is the first picture's URL if the album has any, otherwise the group
            // picture, with xl_default_error as the fallback.
            if (XL.isEmpty(bean.getList())) {
                ImageLoad.displayImage(bean.getCrowdPic(),imageView,R.mipmap.xl_default_error);
            }else{
                ImageLoad.displayImage(bean.getList().get(0).getPicUrl(),imageView,R.mipmap.xl_default_error);
            }

            holder.setVisibility(R.id.description,View.VISIBLE);
            holder.setVisibility(R.id.txt_album,View.GONE);
            // The name is wrapped in square brackets and the count gets the 张 suffix, giving for
            // example "[Trip]" and "12张".
            holder.setText(R.id.albumName,"[" + bean.getAlbumName() + "]");
            holder.setText(R.id.album_Num,bean.getAlbumNum() + "张");

            holder.setClick(R.id.album, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The album is posted before finishActivity is called, so the event goes out
                    // while the screen still exists.
                    EventBus.getDefault().post(bean);
                    createAlbumListener.finishActivity();
                }
            });
        }

    }

    public void setOnToCreateAlbumListener(OnToCreateAlbumListener createAlbumListener) {
        this.createAlbumListener = createAlbumListener;
    }

    /**
     * UploadToActivity implements both methods: setOnCreateAlbum opens album creation with the
     * group id, and finishActivity closes the screen.
     */
    public interface OnToCreateAlbumListener{
        void setOnCreateAlbum();
        void finishActivity();
    }

}
