/*
 * Binds each feed post (DynamicDTO) into one item_adapter_air row: author header, a body picked by
 * the post's type code, the like and comment lists, and the action buttons. BaseQuickAdapter calls
 * convert for every row it shows, and convert rebuilds every listener from the current item, so
 * per-row state such as the expanded flag is kept on the item, not on the view. Like, favourite,
 * post delete and comment delete go straight to DataUtils. A new comment or a reply is handed to
 * the OnCommentClickListener the host sets with setOnCommentClickListener. Tapping the row opens
 * AirContent with the post as the "dynamicDTO" extra.
 */
package com.jaldaza.jaldaza.ui.activity.air.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaldaza.jaldaza.R;
import com.jaldaza.jaldaza.entity.CommentConfig;
import com.jaldaza.jaldaza.entity.DynamicComment;
import com.jaldaza.jaldaza.entity.DynamicDTO;
import com.jaldaza.jaldaza.entity.DynamicEnshrine;
import com.jaldaza.jaldaza.entity.DynamicUp;
import com.jaldaza.jaldaza.entity.FavortItem;
import com.jaldaza.jaldaza.entity.User;
import com.jaldaza.jaldaza.http.DataUtils;
import com.jaldaza.jaldaza.tools.ExpressionTools;
import com.jaldaza.jaldaza.tools.XLTools;
import com.jaldaza.jaldaza.ui.activity.air.AirContent;
import com.jaldaza.jaldaza.widget.CommentListView;
import com.jaldaza.jaldaza.widget.ExpandTextView;
import com.jaldaza.jaldaza.widget.MultiImageLayout;
import com.jaldaza.jaldaza.widget.PraiseListView;
import com.jaldaza.jaldaza.widget.UrlUtils;
import com.ralrerio.library.dialog.XLDialog;
import com.ralrerio.library.utils.ImageLoad;
import com.ralrerio.library.utils.XL;
import com.ralrerio.library.widget.CircleImageView;

import fm.jiecao.jcvideoplayer_lib.JCUserAction;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import io.rong.eventbus.EventBus;
import io.rong.imkit.utilities.OptionsPopupDialog;

import java.util.ArrayList;
import java.util.List;

public class AirAdapter extends BaseQuickAdapter<DynamicDTO, BaseViewHolder> {

    /**
     * Optional host callback. While it is null, tapping the comment button or someone else's
     * comment does nothing.
     */
    private OnCommentClickListener onCommentClickListener;
    /**
     * The favourite, post delete and comment delete calls cast this to Activity, so the adapter
     * must be built with an Activity, not any other Context.
     */
    private Context mContext;
    public AirAdapter(Context context, @Nullable List<DynamicDTO> data) {
        super(R.layout.item_adapter_air, data);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, final DynamicDTO item) {
        helper.setText(R.id.userName, item.getLoginUserName());
        helper.setText(R.id.time, item.getTimes());
        final CircleImageView userHeadView = helper.getView(R.id.userHead);
        // Tapping the avatar opens the profile of the post's author, identified by
        // getLoginUserCode.
        helper.setOnClickListener(R.id.userHead, new View.OnClickListener() { //用户头像
            @Override
            public void onClick(View v) {
                XLTools.userProfile(mContext, item.getLoginUserCode());
            }
        });
        ImageLoad.displayImage(item.getUserPhoto(), userHeadView, R.mipmap.user_profile_head_default);
        //如果是文字  不显示 视频 只显示 文字布局
        if ("DY01".equals(item.getDynamicTypeCode())) { //纯文字
            helper.setVisible(R.id.videoplayer, false);
            helper.setVisible(R.id.multiImagLayout, false);
            helper.setVisible(R.id.expandText, true);
            ExpandTextView expandText = helper.getView(R.id.expandText);
            // The saved expanded state is restored before the text is set, since the recycled view
            // may still hold another post's state.
            expandText.setExpand(item.isExpand());
            expandText.setExpandStatusListener(new ExpandTextView.ExpandStatusListener() {
                @Override
                public void statusChange(boolean isExpand) {
                    // The new state is kept on the item. The whole list is then refreshed, so
                    // every row is bound again and this row reads the stored flag back in convert.
                    item.setExpand(isExpand);
                    notifyDataSetChanged();
                }
            });
            // URLs in the content are formatted by UrlUtils first, and the result goes through
            // ExpressionTools for expression rendering. The same pipeline is used in all three
            // branches.
            expandText.setText(ExpressionTools.getExpressionText(mContext, UrlUtils.formatUrlString(item.getDynamicContent())));
        } else if ("DY02".equals(item.getDynamicTypeCode())) { //文本+图片
            helper.setVisible(R.id.videoplayer, false);
            // Text-plus-image posts may have no text. The text view is then hidden, and it is
            // shown and filled only when content exists.
            if (XL.isEmpty(item.getDynamicContent())){
                helper.setVisible(R.id.expandText, false);
            }else {
                helper.setVisible(R.id.expandText, true);
                ExpandTextView expandText = helper.getView(R.id.expandText);
                expandText.setExpand(item.isExpand());
                expandText.setExpandStatusListener(new ExpandTextView.ExpandStatusListener() {
                    @Override
                    public void statusChange(boolean isExpand) {
                        item.setExpand(isExpand);
                        notifyDataSetChanged();
                    }
                });
                expandText.setText(ExpressionTools.getExpressionText(mContext, UrlUtils.formatUrlString(item.getDynamicContent())));
            }
            // The image grid is hidden when hasImages is false, so setList is only called when the
            // post has pictures to lay out.
            if (!item.hasImages()){
                helper.setVisible(R.id.multiImagLayout, false);
            }else {
                helper.setVisible(R.id.multiImagLayout, true);
                MultiImageLayout multiImagView = helper.getView(R.id.multiImagLayout);
                multiImagView.setList(item.getDynamicPicUrl());
            }

        } else { //视频
            // Any type code other than DY01 or DY02 lands here and is shown as a video, whatever
            // its value.
            helper.setVisible(R.id.multiImagLayout, false);
            if (XL.isEmpty(item.getDynamicContent())){
                helper.setVisible(R.id.expandText, false);
            }else {
                helper.setVisible(R.id.expandText, true);
                ExpandTextView expandText = helper.getView(R.id.expandText);
                expandText.setExpand(item.isExpand());
                expandText.setExpandStatusListener(new ExpandTextView.ExpandStatusListener() {
                    @Override
                    public void statusChange(boolean isExpand) {
                        item.setExpand(isExpand);
                        notifyDataSetChanged();
                    }
                });
                expandText.setText(ExpressionTools.getExpressionText(mContext, UrlUtils.formatUrlString(item.getDynamicContent())));
            }
            helper.setVisible(R.id.videoplayer, true); //视频
            JCVideoPlayerStandard videoplayer = helper.getView(R.id.videoplayer);
            videoplayer.setUp(item.getVideoUrl(), 0, "");
            ImageLoad.displayImage(item.getVideoPic(), videoplayer.thumbImageView, R.mipmap.xl_default_error);
            // This is a static setter, so the listener is registered globally and set again on
            // every video bind rather than per player. The listener reads no item data, so which
            // bind registered it last makes no difference.
            JCVideoPlayerStandard.setJcUserAction(new JCUserAction() {
                @Override
                public void onEvent(int type, String url, int screen, Object... objects) {
                    // Entering and leaving fullscreen are broadcast on EventBus as plain strings
                    // so other screens can react. Type 102 and anything else are only logged.
                    switch (type) {
                        case 7: //进入全屏
                            EventBus.getDefault().post("ON_ENTER_FULLSCREEN");
                            // objects[0] is read only when present, so an event with no extra
                            // arguments logs an empty title instead of throwing.
                            XL.e("USER_EVENT", "ON_ENTER_FULLSCREEN title is : " + (objects.length == 0 ? "" : objects[0])
                                    + " url is : " + url + " screen is : " + screen);
                            break;
                        case 8: //退出全屏
                            EventBus.getDefault().post("ON_QUIT_FULLSCREEN");
                            XL.e("USER_EVENT", "ON_QUIT_FULLSCREEN title is : " + (objects.length == 0 ? "" : objects[0])
                                    + " url is : " + url + " screen is : " + screen);
                            break;
                        case 102: //点击空白处
                            XL.e("USER_EVENT", "ON_CLICK_BLANK title is : " + (objects.length == 0 ? "" : objects[0])
                                    + " url is : " + url + " screen is : " + screen);
                            break;
                        default:
                            XL.e("USER_EVENT", "unknow");
                            break;
                    }
                }
            });
        }

        // Each like (getClickUp) becomes a FavortItem holding a User with only a code and a name,
        // which is the form PraiseListView takes.
        PraiseListView praiseView = helper.getView(R.id.praiseView);
        if (item.hasFavort()){
            helper.setVisible(R.id.praiseView, true);
            // The list is final so the click listener below can map a clicked position back to the
            // liker. Position n is the nth entry of getClickUp.
            final List<FavortItem> datas = new ArrayList<>();
            for (DynamicUp dynamicUp : item.getClickUp()){
                FavortItem favortItem = new FavortItem();
                favortItem.setId(String.valueOf(dynamicUp.getId()));
                User user = new User();
                user.setLoginUserCode(dynamicUp.getLoginUserCode());
                user.setLoginUserName(dynamicUp.getLoginUserName());
                favortItem.setUser(user);
                datas.add(favortItem);
            }
            praiseView.setDatas(datas);
            praiseView.setOnItemClickListener(new PraiseListView.OnItemClickListener() {
                @Override
                public void onClick(int position) {
                    FavortItem favortItem = datas.get(position);
                    XLTools.userProfile(mContext, favortItem.getUser().getLoginUserCode());
                }
            });
        }else {
            helper.setVisible(R.id.praiseView, false);
        }

        final CommentListView commentListView = helper.getView(R.id.commentView);
        if (item.hasComment()){
            helper.setVisible(R.id.commentView, true);
            // Click positions index into this same list that was given to the view, so position n
            // always resolves to the nth comment shown.
            final List<DynamicComment> discussedDynamics = item.getDiscussedDynamic();
            commentListView.setDatas(discussedDynamics);

            commentListView.setOnItemClickListener(new CommentListView.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    final DynamicComment dynamicComment = discussedDynamics.get(position);
                    // When the current user wrote the comment, a one-option menu offers deletion.
                    // Otherwise the tap is treated as a reply to that comment.
                    if (User.getUser().getLoginUserCode().equals(dynamicComment.getLoginUserCode())) {
                        String[] strings = {"删除"};
                        OptionsPopupDialog.newInstance(mContext, strings)
                                .setOptionsPopupDialogListener(new OptionsPopupDialog.OnOptionsItemClickedListener() {
                                    @Override
                                    public void onOptionsItemClicked(int which) {
                                        // The menu has one entry, so which 0 is the delete option.
                                        if (which == 0){
                                            DataUtils.deleteComment((Activity) mContext, dynamicComment);
                                        }
                                    }
                                }).show();
                    }else {
                        if (onCommentClickListener != null) {
                            CommentConfig commentConfig = new CommentConfig();
                            // Type 1 with dynamicComment set means a reply to an existing comment.
                            // The comment button below sends type 0 with dynamicDTO set for a new
                            // comment on the post.
                            commentConfig.type = 1;
                            commentConfig.dynamicComment = dynamicComment;
                            onCommentClickListener.onCommentClick(commentConfig);
                        }
                    }
                }
            });
        }else {
            helper.setVisible(R.id.commentView, false);
        }

        // The outer comment area is hidden only when both lists are empty. For example, 0 likes
        // and 2 comments keeps it shown with just the comment list visible.
        if (!item.hasFavort() && !item.hasComment()){
            helper.setVisible(R.id.commentLayout, false);
        }else {
            helper.setVisible(R.id.commentLayout, true);
        }

        //设置点赞图
        if (item.hasPraise()){
            // The icon is set only here from hasPraise, so after a tap it changes only when this
            // row is bound again. DataUtils.airPraise receives the item itself.
            helper.setImageResource(R.id.praise, R.mipmap.air_praise_light);
        }else {
            helper.setImageResource(R.id.praise, R.mipmap.air_praise);
        }
        helper.setOnClickListener(R.id.praise, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataUtils.airPraise(item);
            }
        });
        helper.setOnClickListener(R.id.comment, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCommentClickListener != null) {
                    CommentConfig commentConfig = new CommentConfig();
                    commentConfig.type = 0;
                    commentConfig.dynamicDTO = item;
                    onCommentClickListener.onCommentClick(commentConfig);
                }
            }
        });
        if (item.hasCollect()){
            helper.setImageResource(R.id.collect, R.mipmap.air_collect_light);
        }else {
            helper.setImageResource(R.id.collect, R.mipmap.air_collect);
        }
        helper.setOnClickListener(R.id.collect, new View.OnClickListener() {
            @Override
            public void onClick(View v) { //呼吸收藏
                // Builds a favourite record by copying the post's code, text, picture list, video
                // URL and cover, and its author's code. The current user's code is set as the
                // owner.
                DynamicEnshrine dynamicEnshrine = new DynamicEnshrine();
                dynamicEnshrine.setNumber(item.getDynamicCode());
                dynamicEnshrine.setEnshrineContent(item.getDynamicContent());
                dynamicEnshrine.setEnshrinePic(item.getDynamicPicUrl());
                dynamicEnshrine.setReleaseUserCode(item.getLoginUserCode());
                dynamicEnshrine.setUserCode(User.getUser().getLoginUserCode());
                dynamicEnshrine.setVideoPic(item.getVideoPic());
                dynamicEnshrine.setVideoUrl(item.getVideoUrl());
                DataUtils.enshrineDynamic((Activity) mContext, dynamicEnshrine);
            }
        });

        // The delete button is shown only on the current user's own posts. The else branch must
        // hide it because the row may be recycled from one of the user's own posts.
        if (User.getUser().getLoginUserCode().equals(item.getLoginUserCode())){
            helper.setVisible(R.id.delete, true);
            helper.setOnClickListener(R.id.delete, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The post is deleted by its code only after the confirmation dialog's click.
                    XLDialog.showMsg(mContext, "\u786e\u5b9a\u5220\u9664\u8be5\u6761\u667e\u667e\uff1f", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DataUtils.deleteAir((Activity) mContext, item.getDynamicCode());
                        }
                    });
                }
            });
        }else {
            helper.setVisible(R.id.delete, false);
        }

        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, AirContent.class);
                // Putting the item into the Intent requires DynamicDTO to be Serializable or
                // Parcelable. AirContent reads it under the "dynamicDTO" key.
                intent.putExtra("dynamicDTO", item);
                mContext.startActivity(intent);
            }
        });
    }

    public void setOnCommentClickListener(OnCommentClickListener onCommentClickListener){
        this.onCommentClickListener = onCommentClickListener;
    }

    /**
     * Shared with AirCommentAdapter. CommentConfig.type says which field is filled: 0 carries
     * dynamicDTO for a new comment, 1 carries dynamicComment for a reply.
     */
    public interface OnCommentClickListener{
        void onCommentClick(CommentConfig commentConfig);
    }

}
