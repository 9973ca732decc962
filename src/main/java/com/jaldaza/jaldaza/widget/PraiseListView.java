package com.jaldaza.jaldaza.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.jaldaza.jaldaza.R;
import com.jaldaza.jaldaza.entity.FavortItem;
import com.jaldaza.jaldaza.entity.User;
import com.jaldaza.jaldaza.spannable.CircleMovementMethod;
import com.jaldaza.jaldaza.spannable.SpannableClickable;

import java.util.ArrayList;
import java.util.List;

/**
 * One text of names, e.g. the likers of a post or the readers of a notice: "张三、李四", each name a
 * clickable span reporting its index to the {@link OnItemClickListener}, after a like icon unless
 * {@link #setHideIcon} hides it. With an end text the count
 * follows ("张三、李四 2人已阅读 "), then an optional clickable extra text ("查看详情>>") reported to
 * the {@link OnExtraTextClickListener}. Taps outside the spans go to the parent view.
 */
public class PraiseListView extends TextView {

    /**
     * Read once here, so a theme or colour change needs a new view.
     */
    private final int nameColor;
    private final int extraColor;
    /**
     * Never null: setDatas maps null to an empty list. The given list is kept, not copied, so
     * later changes to it show only after another setter call.
     */
    private List<FavortItem> datas = new ArrayList<>();
    private String endText;
    private String extraText;
    private boolean hideIcon;
    private OnItemClickListener onItemClickListener;
    private OnExtraTextClickListener onExtraTextClickListener;

    public interface OnItemClickListener {
        void onClick(int position);
    }

    public interface OnExtraTextClickListener {
        void onClick();
    }

    public PraiseListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        nameColor = ContextCompat.getColor(context, R.color.color_FF9D12);
        extraColor = ContextCompat.getColor(context, R.color.widget_link_color);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        setTextColor(ContextCompat.getColor(context, R.color.widget_text_color));
        setLineSpacing(0, 1.1f);
        int pressed = ContextCompat.getColor(context, R.color.praise_item_selector_default);
        // The spans only receive taps through a movement method; the same colour is given for both
        // arguments.
        setMovementMethod(new CircleMovementMethod(pressed, pressed));
        // Only the spans take taps; the rest of the text belongs to the parent.
        setClickable(false);
        setLongClickable(false);
        setFocusable(false);
    }

    /**
     * Every setter rebuilds the whole text, so set all parts before showing to avoid repeated
     * builds.
     */
    public void setDatas(List<FavortItem> datas) {
        this.datas = datas == null ? new ArrayList<FavortItem>() : datas;
        build();
    }

    /** Text after the count, e.g. "人已阅读 "; empty shows no count. */
    public void setEndText(String endText) {
        this.endText = endText;
        build();
    }

    /** Clickable text at the end, e.g. "查看详情>>". */
    public void setExtraText(String extraText) {
        this.extraText = extraText;
        build();
    }

    /** True leaves out the like icon in front of the names. */
    public void setHideIcon(boolean hideIcon) {
        this.hideIcon = hideIcon;
        build();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setOnExtraTextClickListener(OnExtraTextClickListener listener) {
        this.onExtraTextClickListener = listener;
    }

    /**
     * Order is fixed: icon, names joined by "、", the count with the end text, then the extra text.
     */
    private void build() {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (!hideIcon) {
            Drawable icon = ContextCompat.getDrawable(getContext(), R.mipmap.air_praise_light);
            if (icon != null) {
                // Square icon as tall as the text in pixels, e.g. 13sp at a scaled density of 3.0
                // gives 39 × 39 px.
                int size = Math.round(getTextSize());
                icon.setBounds(0, 0, size, size);
                // The image span covers only this placeholder space at index 0; the second space
                // parts the icon from the first name.
                builder.append(" ");
                builder.setSpan(new ImageSpan(icon, ImageSpan.ALIGN_BASELINE), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.append(" ");
            }
        }
        for (int i = 0; i < datas.size(); i++) {
            if (i > 0) {
                builder.append("、");
            }
            // Final copy of the index at build time, which the click reports; it matches the datas
            // list only until that list changes.
            final int position = i;
            builder.append(clickable(nameOf(datas.get(i)), nameColor, new Runnable() {
                @Override
                public void run() {
                    if (onItemClickListener != null) {
                        onItemClickListener.onClick(position);
                    }
                }
            }));
        }
        if (!TextUtils.isEmpty(endText)) {
            // The count is the number of items, those with empty names included; two items and
            // "人已阅读 " give " 2人已阅读 ".
            builder.append(" ").append(String.valueOf(datas.size())).append(endText);
        }
        if (!TextUtils.isEmpty(extraText)) {
            builder.append(clickable(extraText, extraColor, new Runnable() {
                @Override
                public void run() {
                    if (onExtraTextClickListener != null) {
                        onExtraTextClickListener.onClick();
                    }
                }
            }));
        }
        setText(builder);
    }

    /** The user's name, else the user's code, else "". */
    private static String nameOf(FavortItem item) {
        // A null item or user gives an empty name, so its span has no length and cannot be tapped,
        // though its "、" is still added.
        User user = item == null ? null : item.getUser();
        if (user == null) {
            return "";
        }
        if (!TextUtils.isEmpty(user.getLoginUserName())) {
            return user.getLoginUserName();
        }
        return user.getLoginUserCode() == null ? "" : user.getLoginUserCode();
    }

    private static SpannableString clickable(String text, int color, final Runnable action) {
        SpannableString span = new SpannableString(text);
        span.setSpan(new SpannableClickable(color) {
            @Override
            public void onClick(View widget) {
                action.run();
            }
        }, 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }
}
