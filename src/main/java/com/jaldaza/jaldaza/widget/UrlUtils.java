package com.jaldaza.jaldaza.widget;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.View;

import com.jaldaza.jaldaza.spannable.SpannableClickable;
import com.ralrerio.library.utils.XL;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Finds web addresses in post and comment text and turns each into a clickable blue span that opens
 * the page in the app's web screen ({@link XL#browse}). The TextView needs a movement method for the
 * spans to receive clicks.
 */
public class UrlUtils {

    /** http(s):// or www. followed by URL characters; stops at spaces and non-ASCII text. */
    private static final Pattern URL_PATTERN = Pattern.compile(
            "(?i)(?:https?://|www\\.)[a-z0-9\\-._~:/?#\\[\\]@!$&'()*+,;=%]+");

    /**
     * Parsed once for all calls.
     */
    private static final int URL_COLOR = Color.parseColor("#3F7FD9");

    /** The text (null gives an empty result) with every address made clickable. */
    public static SpannableStringBuilder formatUrlString(String text) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text == null ? "" : text);
        // Matching runs over the builder itself; setting spans leaves its characters unchanged, so
        // find() can go on after each span.
        Matcher matcher = URL_PATTERN.matcher(builder);
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            // Sentence punctuation right after an address is not part of it.
            while (end > start && ".,;:!?)'".indexOf(builder.charAt(end - 1)) >= 0) {
                end--;
            }
            final String url = builder.subSequence(start, end).toString();
            builder.setSpan(new SpannableClickable(URL_COLOR) {
                @Override
                public void onClick(View widget) {
                    String target = url.toLowerCase().startsWith("http") ? url : "http://" + url;
                    XL.browse(widget.getContext(), target);
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }
}
