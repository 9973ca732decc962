/*
 * Binds each DynamicDTO to a row showing the author's name, time and avatar, then the optional
 * text. The type code then picks the picture grid or the video player: DY01 shows neither, DY02
 * shows only the grid, and any other code shows only the player.
 */
package com.jaldaza.jaldaza.ui.activity.contact.adapter;

import android.content.Context;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaldaza.jaldaza.R;
import com.jaldaza.jaldaza.entity.DynamicDTO;
import com.jaldaza.jaldaza.tools.ExpressionTools;
import com.jaldaza.jaldaza.widget.MultiImageLayout;
import com.jaldaza.jaldaza.widget.UrlUtils;
import com.ralrerio.library.utils.ImageLoad;
import com.ralrerio.library.utils.XL;
import com.ralrerio.library.widget.CircleImageView;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.util.List;

/**
 * 个人空气列表（非好友）：只读地显示每条动态的发布者、时间、文字、图片或视频。
 * 非好友不能点赞、评论或收藏，所以这里没有这些按钮；行被复用，每个分支都设置它碰到的每个视图的可见性。
 */
public class UserAirAdapter extends BaseQuickAdapter<DynamicDTO, BaseViewHolder> {

    /**
     * Passed to ExpressionTools when formatting the post text.
     */
    private Context mContext;

    public UserAirAdapter(Context context, @Nullable List<DynamicDTO> data) {
        super(R.layout.item_adapter_user_air, data);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, DynamicDTO item) {
        helper.setText(R.id.userName, item.getLoginUserName());
        helper.setText(R.id.time, item.getTimes());
        CircleImageView userHead = helper.getView(R.id.userHead);
        // Falls back to the default head image when the photo cannot be loaded.
        ImageLoad.displayImage(item.getUserPhoto(), userHead, R.mipmap.user_profile_head_default);

        // 文字：为空时隐藏，避免留下空白块
        if (XL.isEmpty(item.getDynamicContent())) {
            helper.setVisible(R.id.content, false);
        } else {
            helper.setVisible(R.id.content, true);
            // The text is formatted by UrlUtils first, and the result is passed through
            // ExpressionTools.
            helper.setText(R.id.content, ExpressionTools.getExpressionText(mContext,
                    UrlUtils.formatUrlString(item.getDynamicContent())));
        }

        // The grid and the player are both hidden for text-only posts.
        if ("DY01".equals(item.getDynamicTypeCode())) { //纯文字
            helper.setVisible(R.id.multiImagLayout, false);
            helper.setVisible(R.id.videoplayer, false);
        } else if ("DY02".equals(item.getDynamicTypeCode())) { //文字+图片
            helper.setVisible(R.id.videoplayer, false);
            // A DY02 post without pictures hides the grid instead of showing an empty one.
            if (item.hasImages()) {
                helper.setVisible(R.id.multiImagLayout, true);
                MultiImageLayout multiImageLayout = helper.getView(R.id.multiImagLayout);
                multiImageLayout.setList(item.getDynamicPicUrl());
            } else {
                helper.setVisible(R.id.multiImagLayout, false);
            }
        } else { //视频
            helper.setVisible(R.id.multiImagLayout, false);
            helper.setVisible(R.id.videoplayer, true);
            JCVideoPlayerStandard videoplayer = helper.getView(R.id.videoplayer);
            videoplayer.setUp(item.getVideoUrl(), 0, "");
            // The cover image goes into the player's thumbnail, with xl_default_error as the
            // fallback.
            ImageLoad.displayImage(item.getVideoPic(), videoplayer.thumbImageView, R.mipmap.xl_default_error);
        }
    }
}
