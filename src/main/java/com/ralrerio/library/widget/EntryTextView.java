/*
 * Row widget that inflates xl_entry_text into itself and shows a leading icon, a second image, a
 * label, a text and a trailing next image. The constructor reads the EntryText XML attributes into
 * the res fields. Then settings pushes each value into the child views through the same public
 * setters that callers use later, so XML and code behave alike.
 */
package com.ralrerio.library.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrerio.library.R;

public class EntryTextView extends LinearLayout{

    private ImageView entryIcon;
    private ImageView entryIco;
    private TextView entryLable;
    private TextView entryText;
    private ImageView entryNext;

    private boolean resEntryShowIcon;
    private int resEntryIcon;
    private int resEntryIco;
    private String resEntryLable;
    private float resEntryLableSize;
    private int resEntryLableColor;
    private String resEntryText;
    private float resEntryTextSize;
    private int resEntryTextColor;
    private boolean resEntryShowNext;

    public EntryTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    private void init(AttributeSet attributeSet) {
        View.inflate(getContext(), R.layout.xl_entry_text, this);

        entryIcon = (ImageView)findViewById(R.id.entryIcon);
        entryIco = (ImageView)findViewById(R.id.entryIco);
        entryLable = (TextView)findViewById(R.id.entryLable);
        entryText = (TextView)findViewById(R.id.entryText);
        entryNext = (ImageView)findViewById(R.id.entryNext);

        // Missing attributes fall back to these defaults: icon and next image shown, no icon
        // resources (0), no label or text, and color_222222 for both text colors.
        TypedArray typedArray = getContext().obtainStyledAttributes(attributeSet, R.styleable.EntryText);
        resEntryShowIcon = typedArray.getBoolean(R.styleable.EntryText_entryShowIcon, true);
        resEntryIcon = typedArray.getResourceId(R.styleable.EntryText_entryIcon, 0);
        resEntryIco = typedArray.getResourceId(R.styleable.EntryText_entryIco, 0);
        resEntryLable = typedArray.getString(R.styleable.EntryText_entryLable);
        // When no size attribute is given, the default is 14sp, converted here to pixels like the
        // attribute values.
        resEntryLableSize = typedArray.getDimension(R.styleable.EntryText_entryLableSize, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
        resEntryLableColor = typedArray.getColor(R.styleable.EntryText_entryLableColor, getContext().getResources().getColor(R.color.color_222222));
        resEntryText = typedArray.getString(R.styleable.EntryText_entryText);
        resEntryTextSize = typedArray.getDimension(R.styleable.EntryText_entryTextSize, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
        resEntryTextColor = typedArray.getColor(R.styleable.EntryText_entryTextColor, getContext().getResources().getColor(R.color.color_222222));
        resEntryShowNext = typedArray.getBoolean(R.styleable.EntryText_entryShowNext, true);

        // Recycled once every value sits in the fields; the TypedArray must not be read after
        // this.
        typedArray.recycle();
        settings();
    }

    private void settings() {
        // showIcon runs before setIcon, so a missing entryIcon attribute (0) hides the icon even
        // when entryShowIcon is true.
        showIcon(resEntryShowIcon);
        setIcon(resEntryIcon);
        setIco(resEntryIco);
        setLable(resEntryLable);
        setLableTextSize(TypedValue.COMPLEX_UNIT_PX, resEntryLableSize);
        setLableTextColor(resEntryLableColor);
        setEntryText(resEntryText);
        setEntryTextSize(TypedValue.COMPLEX_UNIT_PX, resEntryTextSize);
        setEntryTextColor(resEntryTextColor);
        showNext(resEntryShowNext);
    }

    /**
     * Switches only the leading icon between VISIBLE and GONE; the second image is controlled by
     * setIco alone.
     */
    public void showIcon(boolean show) {
        if (show) {
            entryIcon.setVisibility(VISIBLE);
        } else {
            entryIcon.setVisibility(GONE);
        }
    }

    /**
     * Zero hides the icon. A nonzero id only changes the image, so an icon hidden by
     * showIcon(false) or by an earlier zero stays hidden until showIcon(true) is called.
     */
    public void setIcon(int entryIconResource) {
        if (entryIconResource == 0) {
            entryIcon.setVisibility(GONE);
        } else {
            entryIcon.setImageResource(entryIconResource);
        }
    }

    /**
     * Unlike setIcon, a nonzero id here also makes the image visible again, and zero hides it.
     */
    public void setIco(int entryIcoResource) {
        if (entryIcoResource == 0) {
            entryIco.setVisibility(GONE);
        } else {
            entryIco.setVisibility(VISIBLE);
            entryIco.setImageResource(entryIcoResource);
        }
    }

    public void setLable(String lable) {
        entryLable.setText(lable);
    }

    public void setLableTextColor(int color) {
        entryLable.setTextColor(color);
    }

    /**
     * Color.parseColor accepts strings such as "#FF0000" or "#80FF0000" and throws
     * IllegalArgumentException for text it cannot parse.
     */
    public void setLableTextColor(String color) {
        entryLable.setTextColor(Color.parseColor(color));
    }

    /**
     * Values from getDimension are in pixels, but this one-argument overload treats them as sp, so
     * sizes declared in XML are applied through the unit overload instead.
     */
    public void setLableTextSize(float textSize) {
        entryLable.setTextSize(textSize);
    }

    public void setLableTextSize(int unit, float textSize) {
        entryLable.setTextSize(unit, textSize);
    }

    public void setEntryText(String text) {
        entryText.setText(text);
    }

    public void setEntryTextColor(int color) {
        entryText.setTextColor(color);
    }

    /**
     * Follows the same parsing rules as setLableTextColor(String); an unknown color string throws.
     */
    public void setEntryTextColor(String color) {
        entryText.setTextColor(Color.parseColor(color));
    }

    /**
     * TextView reads this plain value as sp, so 14 gives 14sp, unlike the pixel values that
     * settings passes through the unit overload.
     */
    public void setEntryTextSize(float textSize) {
        entryText.setTextSize(textSize);
    }

    /**
     * unit is a TypedValue constant such as COMPLEX_UNIT_PX or COMPLEX_UNIT_SP.
     */
    public void setEntryTextSize(int unit, float textSize) {
        entryText.setTextSize(unit, textSize);
    }

    /**
     * Controls the trailing next image, which is shown by default when entryShowNext is not set.
     */
    public void showNext(boolean show) {
        if (show) {
            entryNext.setVisibility(VISIBLE);
        } else {
            entryNext.setVisibility(GONE);
        }
    }
}
