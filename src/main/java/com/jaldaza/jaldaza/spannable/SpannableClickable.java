package com.jaldaza.jaldaza.spannable;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

/**
 * A clickable span drawn in the given text colour without an underline; the subclass supplies
 * onClick. The TextView needs a movement method (for example {@link CircleMovementMethod}) for the
 * click to be delivered.
 */
public abstract class SpannableClickable extends ClickableSpan {

    private final int textColor;

    public SpannableClickable(int textColor) {
        this.textColor = textColor;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // super sets the link colour and underline; both are overridden after it, so this call
        // must come first.
        super.updateDrawState(ds);
        ds.setColor(textColor);
        ds.setUnderlineText(false);
    }
}
