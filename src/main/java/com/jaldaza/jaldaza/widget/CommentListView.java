/*
 * Shows a list of DynamicComment entries as one TextView row each in a vertical LinearLayout.
 * setDatas reuses rows already present, trims extra ones from the end, appends missing ones and
 * rebinds them all. Each row's text is built from name spans, an optional reply target, the
 * link-formatted content and expression conversion. Row clicks are filtered through the row's
 * CircleMovementMethod and report the index fixed when the row was created.
 */
package com.jaldaza.jaldaza.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldaza.jaldaza.R;
import com.jaldaza.jaldaza.entity.DynamicComment;
import com.jaldaza.jaldaza.spannable.CircleMovementMethod;
import com.jaldaza.jaldaza.spannable.SpannableClickable;
import com.jaldaza.jaldaza.tools.ExpressionTools;
import com.jaldaza.jaldaza.tools.XLTools;

import java.util.ArrayList;
import java.util.List;

/**
 * The comments under a post, one row each, written like AirCommentAdapter's rows: "张三: text" or
 * "张三 回复 李四: text", the names clickable (they open that user's profile), links and emoticons
 * formatted. A tap on a row outside the names reports the row's index to the
 * {@link OnItemClickListener}.
 */
public class CommentListView extends LinearLayout {

    /**
     * Both colours are read once in the constructor: nameColor paints every name span, and
     * pressedColor is passed as both arguments to each row's CircleMovementMethod.
     */
    private final int nameColor;
    private final int pressedColor;
    /**
     * Never null; row click listeners read it at tap time, so they always see the current list.
     */
    private List<DynamicComment> datas = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public CommentListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        nameColor = ContextCompat.getColor(context, R.color.color_FF9D12);
        pressedColor = ContextCompat.getColor(context, R.color.praise_item_selector_default);
    }

    public void setDatas(List<DynamicComment> datas) {
        // The caller's list is kept as given, not copied.
        this.datas = datas == null ? new ArrayList<DynamicComment>() : datas;
        // Rows are reused when the view is bound again in a list.
        while (getChildCount() > this.datas.size()) {
            // Removing from the end keeps rows 0..n-1 in place; for example, 5 rows and 3 comments
            // remove rows 4 and then 3.
            removeViewAt(getChildCount() - 1);
        }
        for (int i = 0; i < this.datas.size(); i++) {
            // All rows before i already exist, so addRow always appends at index i, matching the
            // position it captures.
            TextView row = i < getChildCount() ? (TextView) getChildAt(i) : addRow(i);
            bindRow(row, this.datas.get(i));
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /**
     * The captured position stays valid because a row is only ever removed from the end, never
     * shifted.
     */
    private TextView addRow(final int position) {
        final TextView row = new TextView(getContext());
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        row.setTextColor(ContextCompat.getColor(getContext(), R.color.widget_text_color));
        // Converts 2dp to pixels, for example 6px at density 3.
        int pad = Math.round(2 * getResources().getDisplayMetrics().density);
        row.setPadding(0, pad, 0, pad);
        final CircleMovementMethod movementMethod = new CircleMovementMethod(pressedColor, pressedColor);
        row.setMovementMethod(movementMethod);
        row.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on a name was already handled by its span.
                if (movementMethod.isPassToTv() && onItemClickListener != null && position < datas.size()) {
                    onItemClickListener.onItemClick(position);
                }
            }
        });
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return row;
    }

    private void bindRow(TextView row, DynamicComment comment) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(nameSpan(comment.getLoginUserName(), comment.getLoginUserCode()));
        Integer status = comment.getStatus();
        // The null check avoids unboxing a null status; without REPLY or a target name, the row
        // reads "name: text".
        if (status != null && status == DynamicComment.REPLY && !TextUtils.isEmpty(comment.getCommentsWhoName())) {
            builder.append(" 回复 ");
            builder.append(nameSpan(comment.getCommentsWhoName(), comment.getCommentsWho()));
        }
        builder.append(": ");
        builder.append(UrlUtils.formatUrlString(comment.getCommentsContent()));
        // Expression conversion runs last, over the whole assembled text, after the links were
        // formatted.
        row.setText(ExpressionTools.getExpressionText(getContext(), builder));
    }

    private SpannableString nameSpan(String name, final String userCode) {
        // A null name becomes an empty span, so the click span has zero length and the row starts
        // with ": ".
        SpannableString span = new SpannableString(name == null ? "" : name);
        span.setSpan(new SpannableClickable(nameColor) {
            @Override
            public void onClick(View widget) {
                XLTools.userProfile(getContext(), userCode);
            }
        }, 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }
}
