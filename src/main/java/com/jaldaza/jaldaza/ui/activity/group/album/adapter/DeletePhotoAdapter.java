/*
 * Shows photos in a selectable grid where each CrowdAlbumRoule carries its own checked flag, and
 * that flag alone decides each check box's state. selectAll sets or clears the flag on every item,
 * while tapping a box toggles one item; both redraw the list. A tap also notifies the optional
 * OnDeletePhotoListener so the owner can react to the new selection.
 */
package com.jaldaza.jaldaza.ui.activity.group.album.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.jaldaza.jaldaza.R;
import com.jaldaza.jaldaza.entity.CrowdAlbumRoule;
import com.ralrerio.library.adapter.XLBaseAdapter;
import com.ralrerio.library.adapter.XLBaseViewHolder;
import com.ralrerio.library.utils.ImageLoad;

import java.util.List;

public class DeletePhotoAdapter extends XLBaseAdapter<CrowdAlbumRoule>{

    private Context mContext;

    private OnDeletePhotoListener onDeletePhotoListener;

    public DeletePhotoAdapter(Context context, List<CrowdAlbumRoule> datas, int mLayoutId) {
        super(context, datas, mLayoutId);
        mContext = context;
    }

    public void selectAll(boolean selectAll){
        // Changes the adapter's mDatas in place; with an empty list it only redraws.
        for (CrowdAlbumRoule albumRoule : mDatas){
            albumRoule.setChecked(selectAll);
        }
        notifyDataSetChanged();
    }

    @Override
    public void convert(final XLBaseViewHolder holder, final CrowdAlbumRoule bean) {

        ImageView crowdPic = holder.getView(R.id.photo_details);
        ImageLoad.displayImage(bean.getPicUrl(), crowdPic, R.mipmap.user_profile_head_default);

        holder.setVisibility(R.id.is_check,View.VISIBLE);
        final CheckBox checkBox = holder.getView(R.id.is_check);
        checkBox.setChecked(bean.isChecked());
        holder.setClick(R.id.is_check, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is flipped first and the box is then set from it, overriding the box's
                // own toggle so that the view and the model agree.
                bean.setChecked(!bean.isChecked());
                checkBox.setChecked(bean.isChecked());
                notifyDataSetChanged();
                // The listener is optional; when none is set, a tap only changes the flag.
                if (onDeletePhotoListener != null) {
                    onDeletePhotoListener.onCheckListener();
                }
            }
        });

    }

    public void setOnDeletePhotoListener(OnDeletePhotoListener onDeletePhotoListener) {
        this.onDeletePhotoListener = onDeletePhotoListener;
    }

    public interface OnDeletePhotoListener {
        void onCheckListener();
    }

}
