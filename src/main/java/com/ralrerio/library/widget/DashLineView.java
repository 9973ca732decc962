/*
 * View that draws one horizontal dashed line, in the color_d4d4d4 color, across its full width at
 * its vertical center.
 */
package com.ralrerio.library.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.ralrerio.library.R;

public class DashLineView extends View{

    private Paint mPaint;
    private Path mPath;

    public DashLineView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // 定画笔颜色
        mPaint.setColor(getResources().getColor(R.color.color_d4d4d4));
// 定义画笔样式为轮廓
        mPaint.setStyle(Paint.Style.STROKE);
// 定义画笔宽度
        mPaint.setStrokeWidth(3);
        // 画笔样式
        mPaint.setPathEffect(new DashPathEffect(new float[]{15,5},0));

        mPath = new Path();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With a height of 10 the line sits at y 5. The reset clears the previous frame's path so
        // that segments don't pile up.
        int height = getHeight() / 2;
        mPath.reset();
        mPath.moveTo(0, height);
        mPath.lineTo(getWidth(), height);
        canvas.drawPath(mPath, mPaint);
    }
}
