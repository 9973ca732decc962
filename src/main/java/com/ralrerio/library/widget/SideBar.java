/*
 * Draws 27 index labels stacked in equal cells over the padded height and maps a touch's y
 * position to one of them. The shared state is the chosen index. onTouchEvent updates it, notifies
 * the listener and overlay, and requests a redraw. onDraw then highlights that label in red and
 * bold.
 */
package com.ralrerio.library.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Vertical A-Z and # index bar beside a name list. Touching or sliding over it reports the letter
 * under the finger to the listener and shows it in the given overlay TextView while the finger is
 * down.
 */
public class SideBar extends View {

    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
            "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnTouchingLetterChangedListener listener;
    private TextView letterView;
    /**
     * -1 means no letter is under the finger.
     */
    private int chosen = -1;

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
    }

    /** The overlay that shows the touched letter (hidden when the finger lifts). */
    public void setTextView(TextView letterView) {
        this.letterView = letterView;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        float cell = height / (float) LETTERS.length;
        float x = getWidth() / 2f;
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == chosen ? Color.parseColor("#E6262E") : Color.parseColor("#666666"));
            paint.setFakeBoldText(i == chosen);
            // Centres the text in its cell: ascent is negative, so subtracting half of ascent +
            // descent lowers the baseline to the visual middle. A 540 px bar gives 20 px cells.
            float y = getPaddingTop() + cell * i + cell / 2f - (paint.ascent() + paint.descent()) / 2f;
            canvas.drawText(LETTERS[i], x, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Uses the same cell maths as drawing: y 300 px below the top padding of a 540 px bar
        // gives 300 / 540 * 27 = 15, the letter P. Zero height gives -1.
        int index = height <= 0 ? -1 : (int) ((event.getY() - getPaddingTop()) / height * LETTERS.length);
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                chosen = -1;
                if (letterView != null) letterView.setVisibility(View.INVISIBLE);
                invalidate();
                break;
            default:
                // Only a change of letter notifies, so sliding within one cell fires once; indexes
                // outside 0 to 26 keep the last letter.
                if (index != chosen && index >= 0 && index < LETTERS.length) {
                    chosen = index;
                    if (listener != null) listener.onTouchingLetterChanged(LETTERS[index]);
                    if (letterView != null) {
                        letterView.setText(LETTERS[index]);
                        letterView.setVisibility(View.VISIBLE);
                    }
                    invalidate();
                }
                break;
        }
        // Consuming every event keeps the move and up events coming to this view.
        return true;
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }
}
