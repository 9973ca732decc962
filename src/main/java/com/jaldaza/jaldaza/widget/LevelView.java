package com.jaldaza.jaldaza.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * VIP level bar: four nodes V0..V3 spread evenly over the width at the sweetness thresholds 0,
 * 1万, 10万 and 100万 (the tiers VIPCenter uses). The bar is filled up to the current value: each
 * segment between two nodes fills in proportion to the way from one threshold to the next, so every
 * level takes the same length although the thresholds grow tenfold. Reached nodes are drawn filled,
 * the level above as an outline; the level names are above the bar and the thresholds below it.
 */
public class LevelView extends View {

    /**
     * Must be ascending, starting at 0, with one label per entry in THRESHOLD_TEXT. progress() and
     * onDraw index both arrays together.
     */
    private static final int[] THRESHOLDS = {0, 10000, 100000, 1000000};
    private static final String[] THRESHOLD_TEXT = {"0", "1万", "10万", "100万"};

    private static final int COLOR_REACHED = Color.parseColor("#FF9612");
    private static final int COLOR_TRACK = Color.parseColor("#E5E5E5");
    private static final int COLOR_TEXT = Color.parseColor("#909090");

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private int levelValue;

    public LevelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11,
                getResources().getDisplayMetrics()));
    }

    /** Sets the sweetness value shown; values below 0 count as 0, above 100万 as full. */
    public void setLevelValue(int value) {
        // Values are only clamped below. Values of 100万 or more are handled by progress() as a
        // full bar.
        levelValue = Math.max(0, value);
        invalidate();
    }

    /** Filled part of the bar, 0..1. */
    private float progress() {
        int last = THRESHOLDS.length - 1;
        if (levelValue >= THRESHOLDS[last]) {
            return 1f;
        }
        for (int i = 0; i < last; i++) {
            if (levelValue < THRESHOLDS[i + 1]) {
                float part = (levelValue - THRESHOLDS[i]) / (float) (THRESHOLDS[i + 1] - THRESHOLDS[i]);
                // Each level takes 1/last of the bar. For 55000: i = 1, part = 45000 / 90000 =
                // 0.5, giving (1 + 0.5) / 3 = 0.5 of the bar.
                return (i + part) / last;
            }
        }
        return 1f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = 5 * density;
        float lineHeight = 3 * density;
        float textPad = 4 * density;
        // A 16dp inset on each side leaves room for the end circles and the labels centred on
        // them.
        float left = getPaddingLeft() + 16 * density;
        float right = getWidth() - getPaddingRight() - 16 * density;
        // Nothing is drawn until the width exceeds the padding plus 32dp.
        if (right <= left) {
            return;
        }
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float filledX = left + (right - left) * progress();
        int last = THRESHOLDS.length - 1;

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(COLOR_TRACK);
        canvas.drawRect(left, centerY - lineHeight / 2, right, centerY + lineHeight / 2, paint);
        paint.setColor(COLOR_REACHED);
        canvas.drawRect(left, centerY - lineHeight / 2, filledX, centerY + lineHeight / 2, paint);

        Paint.FontMetrics fm = paint.getFontMetrics();
        for (int i = 0; i <= last; i++) {
            float x = left + (right - left) * i / last;
            // A node counts as reached from its threshold on: exactly 10000 reaches V1.
            boolean reached = levelValue >= THRESHOLDS[i];
            paint.setColor(reached ? COLOR_REACHED : COLOR_TRACK);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(x, centerY, radius, paint);
            if (!reached) {
                paint.setColor(COLOR_REACHED);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(density);
                canvas.drawCircle(x, centerY, radius, paint);
                paint.setStyle(Paint.Style.FILL);
            }
            paint.setColor(reached ? COLOR_REACHED : COLOR_TEXT);
            // Subtracting descent puts the bottom of the level name textPad above the circle.
            canvas.drawText("V" + i, x, centerY - radius - textPad - fm.descent, paint);
            paint.setColor(COLOR_TEXT);
            // ascent is negative, so subtracting it puts the top of the threshold text textPad
            // below the circle.
            canvas.drawText(THRESHOLD_TEXT[i], x, centerY + radius + textPad - fm.ascent, paint);
        }
    }
}
