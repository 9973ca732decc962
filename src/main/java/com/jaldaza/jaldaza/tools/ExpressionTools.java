/*
 * Turns bracketed numeric emoji codes in text into inline images and opens the emoji picker
 * dialog. getExpressionText scans the text with a regex and looks each code up in a
 * code-to-drawable table built once from two parallel resource arrays. It lays a fixed-size
 * ImageSpan over the whole bracketed token and leaves the characters themselves in place.
 */
package com.jaldaza.jaldaza.tools;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.SparseIntArray;

import com.jaldaza.jaldaza.R;
import com.jaldaza.jaldaza.dialog.ExpressionDialog;
import com.ralrerio.library.utils.XL;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情：文字里的表情写作 "[" + 十进制表情编码 + "]"（如 "[128512]"，编码见 R.array.rc_emoji_code，
 * 图片见同序的 R.array.rc_emoji_res），显示时换成表情图片。
 */
public class ExpressionTools {

    /**
     * Captures the digits between the brackets; a run too long for an int fails parseInt below and
     * is skipped.
     */
    private static final Pattern EXPRESSION = Pattern.compile("\\[(\\d+)\\]");
    // 表情图片的边长（dp）
    private static final int EXPRESSION_SIZE_DP = 20;

    // 表情编码 → 图片资源 id
    private static SparseIntArray expressions;

    /**
     * 弹出表情面板（context 须是 Activity）。
     */
    public static void showExpressionDialog(Context context) {
        ExpressionDialog.create(context).show();
    }

    /**
     * 把文字里的表情代码换成表情图片；原有的样式（链接、可点的名字）保留，认不出的代码原样留下。
     */
    public static SpannableStringBuilder getExpressionText(Context context, CharSequence text) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text == null ? "" : text);
        SparseIntArray codes = getExpressions(context);
        int size = XL.dip2px(context, EXPRESSION_SIZE_DP);
        Matcher matcher = EXPRESSION.matcher(builder);
        while (matcher.find()) {
            int code;
            try {
                code = Integer.parseInt(matcher.group(1));
            } catch (NumberFormatException e) {
                continue;
            }
            // 0 means no entry, and getResourceId also stores 0 for an item that is not a
            // resource, so both cases leave the code as plain text.
            int res = codes.get(code, 0);
            if (res == 0) {
                continue;
            }
            Drawable drawable = ContextCompat.getDrawable(context, res);
            if (drawable == null) {
                continue;
            }
            drawable.setBounds(0, 0, size, size);
            builder.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM),
                    matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

    /**
     * The lazy build is synchronized so that concurrent first calls create the table only once;
     * the shorter of the two arrays bounds the loop, and unmatched trailing entries are ignored.
     */
    private static synchronized SparseIntArray getExpressions(Context context) {
        if (expressions == null) {
            SparseIntArray map = new SparseIntArray();
            int[] codes = context.getResources().getIntArray(R.array.rc_emoji_code);
            TypedArray images = context.getResources().obtainTypedArray(R.array.rc_emoji_res);
            int count = Math.min(codes.length, images.length());
            for (int i = 0; i < count; i++) {
                map.put(codes[i], images.getResourceId(i, 0));
            }
            images.recycle();
            expressions = map;
        }
        return expressions;
    }
}
