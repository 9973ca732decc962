/*
 * Shows each comment of a post as one line of styled text: the commenter's name, an optional " 回复
 * " with the replied-to name, then ": " and the content. Each name is a clickable span that opens
 * that user's profile. Tapping the line follows the same rule as AirAdapter's comment list: the
 * comment's author gets a delete option, and anyone else starts a reply through the shared
 * AirAdapter.OnCommentClickListener.
 */
package com.jaldaza.jaldaza.ui.activity.air.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaldaza.jaldaza.R;
import com.jaldaza.jaldaza.entity.CommentConfig;
import com.jaldaza.jaldaza.entity.DynamicComment;
import com.jaldaza.jaldaza.entity.User;
import com.jaldaza.jaldaza.http.DataUtils;
import com.jaldaza.jaldaza.spannable.CircleMovementMethod;
import com.jaldaza.jaldaza.spannable.SpannableClickable;
import com.jaldaza.jaldaza.tools.ExpressionTools;
import com.jaldaza.jaldaza.tools.XLTools;
import com.jaldaza.jaldaza.widget.UrlUtils;

import io.rong.imkit.utilities.OptionsPopupDialog;

import java.util.List;

public class AirCommentAdapter extends BaseQuickAdapter<DynamicComment, BaseViewHolder> {
    private Context mContext;
    /**
     * Read once in the constructor and applied to every name span made by setClickableSpan.
     */
    private int itemSelectorColor; //item文字颜色
    /**
     * While it is null, tapping another user's comment does nothing.
     */
    private AirAdapter.OnCommentClickListener onCommentClickListener;
    public AirCommentAdapter(Context context, @Nullable List<DynamicComment> data) {
        super(R.layout.item_adapter_air_comment, data);
        mContext = context;
        itemSelectorColor = mContext.getResources().getColor(R.color.color_FF9D12);
    }

    @Override
    protected void convert(BaseViewHolder helper, final DynamicComment item) {
        TextView commentTv = helper.getView(R.id.commentTv);
        // Both colour arguments use the same praise_item_selector_default colour. The movement
        // method is set on commentTv after the text.
        CircleMovementMethod circleMovementMethod = new CircleMovementMethod(
                mContext.getResources().getColor(R.color.praise_item_selector_default),
                mContext.getResources().getColor(R.color.praise_item_selector_default));
        String name = item.getLoginUserName();
        item.getId();
        String toReplyName = "";
        //回复评论不为空
        if (item.getStatus() == 1) {
            toReplyName = item.getCommentsWhoName();
        }
        // Example: A replying to B with content "hi" gives "A 回复 B: hi", where A opens A's profile
        // and B opens the profile for getCommentsWho.
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(setClickableSpan(name, item.getLoginUserCode()));
        if (!TextUtils.isEmpty(toReplyName)) {
            builder.append(" 回复 ");
            builder.append(setClickableSpan(toReplyName, item.getCommentsWho()));
        }
        builder.append(": ");
        String contentBodyStr = item.getCommentsContent();
        builder.append(UrlUtils.formatUrlString(contentBodyStr));
        // Expression rendering runs over the whole builder after the name spans and URL formatting
        // are in place.
        commentTv.setText(ExpressionTools.getExpressionText(mContext, builder));
        commentTv.setMovementMethod(circleMovementMethod);

        commentTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The owner check compares the current user's code with the comment's author code,
                // the same rule AirAdapter applies.
                if (User.getUser().getLoginUserCode().equals(item.getLoginUserCode())) {
                    String[] strings = {"删除"};
                    OptionsPopupDialog.newInstance(mContext, strings)
                            .setOptionsPopupDialogListener(new OptionsPopupDialog.OnOptionsItemClickedListener() {
                                @Override
                                public void onOptionsItemClicked(int which) {
                                    // The menu has one entry, so which 0 is the delete option.
                                    if (which == 0) {
                                        DataUtils.deleteComment((Activity) mContext, item);
                                    }
                                }
                            }).show();
                }else {//点击评论
                    if (onCommentClickListener != null) {
                        CommentConfig commentConfig = new CommentConfig();
                        // Type 1 with dynamicComment set tells the host this is a reply to the
                        // tapped comment.
                        commentConfig.type = 1;
                        commentConfig.dynamicComment = item;
                        onCommentClickListener.onCommentClick(commentConfig);
                    }
                }
            }
        });
    }

    /**
     * Covers the whole text with a SpannableClickable in itemSelectorColor that opens the profile
     * of the given user code. With SPAN_EXCLUSIVE_EXCLUSIVE, text appended right after it, such as
     * " 回复 " or ": ", stays outside the span.
     */
    private SpannableString setClickableSpan(String textStr, final String id) {
        SpannableString subjectSpanText = new SpannableString(textStr);
        subjectSpanText.setSpan(new SpannableClickable(itemSelectorColor) {
            @Override
            public void onClick(View widget) {
                XLTools.userProfile(mContext, id);
            }
        }, 0, subjectSpanText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return subjectSpanText;
    }

    public void setOnCommentClickListener(AirAdapter.OnCommentClickListener listener){
        this.onCommentClickListener = listener;
    }

}
