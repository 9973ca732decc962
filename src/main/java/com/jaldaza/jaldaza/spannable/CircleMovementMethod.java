package com.jaldaza.jaldaza.spannable;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.Spanned;
import android.text.method.BaseMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Movement method for text with clickable spans (names, links). While a finger is down on a
 * {@link ClickableSpan} that span gets a background of spanPressedColor and lifting the finger on
 * it calls its onClick. A press elsewhere in a clickable TextView colours the whole view with
 * textPressedColor until release and is left to the view's own click listener;
 * {@link #isPassToTv()} tells that listener whether the last press was outside every span.
 * <p>
 * A press outside the spans is not consumed, so a TextView made non-clickable after
 * setMovementMethod lets such touches reach its parent.
 */
public class CircleMovementMethod extends BaseMovementMethod {

    private final int spanPressedColor;
    private final int textPressedColor;

    private ClickableSpan pressedSpan;
    private BackgroundColorSpan highlightSpan;
    private Drawable savedBackground;
    private boolean backgroundChanged;
    /**
     * Starts true, so a view never pressed reports a press outside the spans.
     */
    private boolean passToTv = true;

    /**
     * @param spanPressedColor background of a span while it is pressed
     * @param textPressedColor background of the whole TextView while it is pressed outside the spans
     */
    public CircleMovementMethod(int spanPressedColor, int textPressedColor) {
        this.spanPressedColor = spanPressedColor;
        this.textPressedColor = textPressedColor;
    }

    /** True when the last press did not start on a clickable span. */
    public boolean isPassToTv() {
        return passToTv;
    }

    @Override
    public boolean canSelectArbitrarily() {
        return false;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                // Drops any highlight or background left from an earlier press that ended without
                // UP or CANCEL arriving here.
                clearPress(widget, buffer);
                ClickableSpan span = spanAt(widget, buffer, event);
                if (span != null) {
                    passToTv = false;
                    pressedSpan = span;
                    highlightSpan = new BackgroundColorSpan(spanPressedColor);
                    // The highlight covers exactly the span's range; EXCLUSIVE_EXCLUSIVE keeps it
                    // from growing when text is inserted at its edges.
                    buffer.setSpan(highlightSpan, buffer.getSpanStart(span), buffer.getSpanEnd(span),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    Selection.removeSelection(buffer);
                    return true;
                }
                passToTv = true;
                if (widget.isClickable()) {
                    // The old background is saved even when it is null, and backgroundChanged
                    // records that there is something to restore.
                    savedBackground = widget.getBackground();
                    widget.setBackground(new ColorDrawable(textPressedColor));
                    backgroundChanged = true;
                }
                // Not consumed, so the view's own click handling and its parent still get the
                // press.
                return false;
            }
            case MotionEvent.ACTION_MOVE:
                if (pressedSpan != null && spanAt(widget, buffer, event) != pressedSpan) {
                    // Sliding off the span cancels its click.
                    clearPress(widget, buffer);
                    return true;
                }
                // While a span is held, every move is consumed; without one, moves pass on.
                return pressedSpan != null;
            case MotionEvent.ACTION_UP: {
                ClickableSpan span = pressedSpan;
                // This is checked before clearPress, which forgets pressedSpan.
                boolean onSpan = span != null && spanAt(widget, buffer, event) == span;
                clearPress(widget, buffer);
                if (onSpan) {
                    span.onClick(widget);
                    return true;
                }
                // A press that began on a span is consumed even when released off it, so the
                // view's click listener does not fire.
                return span != null;
            }
            case MotionEvent.ACTION_CANCEL:
                // The gesture was taken away: restore the highlight and background without
                // clicking.
                clearPress(widget, buffer);
                return false;
            default:
                return false;
        }
    }

    private void clearPress(TextView widget, Spannable buffer) {
        if (highlightSpan != null) {
            buffer.removeSpan(highlightSpan);
            highlightSpan = null;
        }
        pressedSpan = null;
        if (backgroundChanged) {
            widget.setBackground(savedBackground);
            savedBackground = null;
            backgroundChanged = false;
        }
    }

    /** The clickable span under the touch point, or null (also when the point is past a line's end). */
    private static ClickableSpan spanAt(TextView widget, Spannable buffer, MotionEvent event) {
        Layout layout = widget.getLayout();
        if (layout == null) {
            return null;
        }
        // Converts the touch to layout coordinates by removing padding (including compound
        // drawables) and adding scroll.
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        int line = layout.getLineForVertical(y);
        // Blank space left or right of a line's text means no span, rather than the nearest
        // character.
        if (x < layout.getLineLeft(line) || x > layout.getLineRight(line)) {
            return null;
        }
        int offset = layout.getOffsetForHorizontal(line, x);
        // The nearest boundary may lie right of x (touch on a character's right half): step back
        // so offset names the character under the finger.
        if (offset > layout.getLineStart(line) && layout.getPrimaryHorizontal(offset) > x) {
            offset--;
        }
        ClickableSpan[] spans = buffer.getSpans(offset, offset, ClickableSpan.class);
        for (ClickableSpan span : spans) {
            // getSpans at an offset also returns a span ending there; keep only one that covers it.
            if (buffer.getSpanStart(span) <= offset && offset < buffer.getSpanEnd(span)) {
                return span;
            }
        }
        return null;
    }
}
