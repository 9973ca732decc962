package com.jaldaza.jaldaza.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldaza.jaldaza.R;
import com.jaldaza.jaldaza.spannable.CircleMovementMethod;

/**
 * Post text that shows at most {@link #MAX_LINES} lines with a 全文 toggle under it; tapping the
 * toggle shows all lines and turns it into 收起. Text that fits in MAX_LINES shows no toggle. The
 * state is set from outside with {@link #setExpand} (adapters keep it on the item so it survives
 * recycling) and each toggle is reported to the {@link ExpandStatusListener}.
 * <p>
 * Clickable spans in the text (links, names) receive taps; a tap elsewhere on the text goes to
 * the parent (e.g. the list row).
 */
public class ExpandTextView extends LinearLayout {

    public static final int MAX_LINES = 6;

    private final TextView contentText;
    private final TextView toggleText;
    private boolean expand;
    /** Set when text or state changed, so the next measure checks the line count again. */
    private boolean relayout;
    private ExpandStatusListener expandStatusListener;

    public interface ExpandStatusListener {
        void statusChange(boolean isExpand);
    }

    public ExpandTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        contentText = new TextView(context);
        contentText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        contentText.setTextColor(ContextCompat.getColor(context, R.color.widget_text_color));
        contentText.setLineSpacing(0, 1.1f);
        int pressed = ContextCompat.getColor(context, R.color.praise_item_selector_default);
        contentText.setMovementMethod(new CircleMovementMethod(pressed, pressed));
        // setMovementMethod made the text clickable; undo that so taps outside the spans reach
        // the parent.
        contentText.setClickable(false);
        contentText.setLongClickable(false);
        contentText.setFocusable(false);
        addView(contentText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        toggleText = new TextView(context);
        toggleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        toggleText.setTextColor(ContextCompat.getColor(context, R.color.widget_link_color));
        int pad = Math.round(4 * getResources().getDisplayMetrics().density);
        toggleText.setPadding(0, pad, pad * 2, pad);
        toggleText.setVisibility(GONE);
        toggleText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state is flipped before the listener is called, so the listener receives the
                // new state.
                setExpand(!expand);
                if (expandStatusListener != null) {
                    expandStatusListener.statusChange(expand);
                }
            }
        });
        addView(toggleText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * The current expand state is kept for the new text. Adapters set it per item along with the
     * text.
     */
    public void setText(CharSequence text) {
        contentText.setText(text);
        relayout = true;
        requestLayout();
    }

    /** True shows every line, false at most MAX_LINES. */
    public void setExpand(boolean expand) {
        this.expand = expand;
        relayout = true;
        requestLayout();
    }

    public void setExpandStatusListener(ExpandStatusListener listener) {
        this.expandStatusListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // While the view is GONE, relayout stays set, so the line check runs once the view is
        // shown.
        if (relayout && getVisibility() != GONE) {
            relayout = false;
            // Measure once with every line to learn whether the text is longer than MAX_LINES.
            toggleText.setVisibility(GONE);
            contentText.setMaxLines(Integer.MAX_VALUE);
            // This pass is needed for getLineCount to reflect the current width, with no line
            // limit applied.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            if (contentText.getLineCount() <= MAX_LINES) {
                // The text fits, so the toggle stays GONE and this full measurement is kept; no
                // second pass is needed.
                return;
            }
            toggleText.setVisibility(VISIBLE);
            toggleText.setText(expand ? R.string.widget_expand_collapse : R.string.widget_expand_all);
            // When expanded, maxLines keeps the Integer.MAX_VALUE set for the first pass.
            if (!expand) {
                contentText.setMaxLines(MAX_LINES);
            }
        }
        // This pass measures with the toggle and line limit decided above. With no pending change
        // it reuses the last decision and costs only one pass.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
