/*
 * Lists feedback on the user's posts: who commented, replied or liked, plus a preview of the post
 * concerned. Each row takes its icon and text from the feedback type and its preview from the
 * linked post's type code. Tapping a row opens AirContent with that post.
 */
package com.jaldaza.jaldaza.ui.activity.air.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaldaza.jaldaza.R;
import com.jaldaza.jaldaza.entity.DynamicFeedback;
import com.jaldaza.jaldaza.tools.ExpressionTools;
import com.jaldaza.jaldaza.ui.activity.air.AirContent;
import com.ralrerio.library.utils.ImageLoad;
import com.ralrerio.library.widget.CircleImageView;

import java.util.List;

/**
 * 动态反馈
 */

public class DynamicFeedbackAdapter extends BaseQuickAdapter<DynamicFeedback, BaseViewHolder> {

    /**
     * Used to render expressions in comment text and to start AirContent on a row tap.
     */
    private Context mContext;
    public DynamicFeedbackAdapter(Context context, @Nullable List<DynamicFeedback> data) {
        super(R.layout.item_adapter_feed_back, data);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, final DynamicFeedback item) {
        CircleImageView userPoto = helper.getView(R.id.userPoto);
        ImageLoad.displayImage(item.getUserPoto(), userPoto, R.mipmap.user_profile_head_default);
        // Types 0 (comment) and 1 (reply) both show the content with the comment icon. Any other
        // type is treated as a like and gets the type_nice icon with no content.
        if (item.getType() == 0){ //评论
            helper.setText(R.id.type, item.getUserName());
            helper.setVisible(R.id.typeIcon, true);
            helper.setImageResource(R.id.typeIcon, R.mipmap.type_comment);
            // Feedback text goes through ExpressionTools only, with no URL formatting, unlike the
            // comment lines in the air adapters.
            helper.setText(R.id.content, ExpressionTools.getExpressionText(mContext, item.getContent()));
        }else if (item.getType() == 1){ //回复评论
            helper.setText(R.id.type, item.getUserName());
            helper.setImageResource(R.id.typeIcon, R.mipmap.type_comment);
            helper.setText(R.id.content, ExpressionTools.getExpressionText(mContext, item.getContent()));
        }else {
            // The content is cleared explicitly because the recycled row may have shown a
            // comment's text before.
            helper.setText(R.id.content, "");
            helper.setText(R.id.type, item.getUserName());
            helper.setImageResource(R.id.typeIcon, R.mipmap.type_nice);
        }
        // The creation date is set in every case, whatever the feedback type.
        helper.setText(R.id.createDate, item.getCreateDate());
        // With no linked post, both preview views are hidden. Otherwise the post's type code
        // decides between a text preview and an image preview.
        if (item.getDynamic() != null){
            String airType = item.getDynamic().getDynamicTypeCode();
            if (airType.equals("DY01")){ //文本
                helper.setVisible(R.id.airContent, true);
                helper.setVisible(R.id.dynamicPic, false);
                helper.setText(R.id.airContent, item.getDynamic().getDynamicContent());
            }else if (airType.equals("DY02")){ //图片
                helper.setVisible(R.id.airContent, false);
                helper.setVisible(R.id.dynamicPic, true);
                ImageView dynamicPic = helper.getView(R.id.dynamicPic);
                // A picture post is previewed by the first entry of its picture list.
                ImageLoad.displayImage(item.getDynamic().getDynamicPicUrl().get(0), dynamicPic, R.mipmap.xl_default_error);
            }else if (airType.equals("DY03")){ //视频
                helper.setVisible(R.id.airContent, false);
                helper.setVisible(R.id.dynamicPic, true);
                ImageView dynamicPic = helper.getView(R.id.dynamicPic);
                // A video post is previewed by its cover image, not by a player.
                ImageLoad.displayImage(item.getDynamic().getVideoPic(), dynamicPic, R.mipmap.xl_default_error);
            }
        }else {
            helper.setVisible(R.id.airContent, false);
            helper.setVisible(R.id.dynamicPic, false);
        }
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, AirContent.class);
                // The linked post travels under the same "dynamicDTO" key AirAdapter uses, so
                // AirContent is opened the same way from both lists.
                intent.putExtra("dynamicDTO", item.getDynamic());
                mContext.startActivity(intent);
            }
        });
    }


}
