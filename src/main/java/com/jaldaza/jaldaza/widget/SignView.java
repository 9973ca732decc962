/*
 * Draws a sign-in calendar for the current month and lets the user sign today's cell by tapping
 * it. init fixes the date, the month length, the row count and one unsigned SignDay per day when
 * the view is built. onMeasure derives the square cell size from the width. onDraw paints the week
 * bar, grid, day numbers, sign icons and past-day shading, and rebuilds the list of cell positions
 * on every pass. Taps go through a GestureDetector whose listener maps the touch point to a day
 * using those positions, so hit testing works only after the first draw. setSidnedDays and
 * signedDay mark days and redraw, and the host hears about a tap on today's unsigned cell through
 * OnSignedCallbBack.
 */
package com.jaldaza.jaldaza.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.jaldaza.jaldaza.R;
import com.jaldaza.jaldaza.entity.SignDay;
import com.jaldaza.jaldaza.tools.XLTools;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Month calendar grid of 7 columns and 5 or 6 rows under a week-name bar. Day cells start at the column
 * given by the weekday of the 1st, and a sixth row is added when the month needs it.
 */
public class SignView extends View {
    private Paint mPaint;

    /**
     * Labels are in Sunday-first order, matching the 0-based column index returned by
     * getIndexOfMonth.
     */
    private static final String[] WEEK_DAY = {"日", "一", "二", "三", "四", "五", "六"};
    private int mYear;              //年
    private int mMonth;             //月
    private int mDay;                //日
    private int mWeekHeight = 100;    //星期条高度

    private static int COL_NUM = 7; //列数
    private int mRowNum = 5;        //行数
    /**
     * Side of each square cell in pixels, set in onMeasure to the width divided by COL_NUM; it is
     * zero until the first measure.
     */
    private int mSize;              //单元格大小

    private int mDaysOfMonth;

    private Bitmap mSign;           //签到图标
    private Bitmap mWeekBg;        //星期条背景图片

    private GestureDetector mGestureDetector;

    /**
     * One entry per day of the month in day order, so day d sits at index d - 1, which onDraw
     * relies on when it calls signDays.get(date - 1).
     */
    private List<SignDay> signDays;   //天集合

    /**
     * Top-left corners of the day cells from the last onDraw, read by calcWhichDate for hit
     * testing.
     */
    private List<Point> mPoints; //point集合

    public SignView(Context context) {
        this(context, null);
    }

    public SignView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        //手势检测
        mGestureDetector = new GestureDetector(getContext(), new MyOnGestureListener());

        // The date is read only once, here, so the view keeps showing the month that was current
        // at construction even if it stays alive past midnight.
        Calendar calendar = Calendar.getInstance();
        mYear = calendar.get(Calendar.YEAR);
        mMonth = calendar.get(Calendar.MONTH) + 1;
        mDay = calendar.get(Calendar.DATE);

        //获取当月天数
        mDaysOfMonth = calendar.getActualMaximum(Calendar.DATE);
        // Rows needed = ceiling of (leading blank cells + days) / 7, never fewer than 5. Example:
        // a 31-day month whose 1st is a Saturday (index 6) gives (6 + 31 + 6) / 7 = 6 rows; a
        // 28-day month starting on Sunday gives 34 / 7 = 4, raised to 5.
        mRowNum = Math.max(5, (getIndexOfMonth() + mDaysOfMonth + COL_NUM - 1) / COL_NUM);

        //初始化 存放签到的Item对象的容器
        signDays = new ArrayList<>();
        for (int i = 1; i <= mDaysOfMonth; i++) {
            SignDay signDay = new SignDay(i, false);
            signDays.add(signDay);
        }

        //创建画笔
        mPaint = new Paint();
        mPaint.setStrokeWidth(2);
        mPaint.setColor(ContextCompat.getColor(getContext(), R.color.color_bfbfbf));
        mPaint.setAntiAlias(true);
        mPaint.setFilterBitmap(true);

        //获取星期条背景图片
        mWeekBg = BitmapFactory.decodeResource(getResources(), R.drawable.week_bg);

        //获取签到图标
        mSign = BitmapFactory.decodeResource(getResources(), R.mipmap.sign_vip);

        //初始化point的容器
        mPoints = new ArrayList<>();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //单元格大小 = 宽度 / 列数
        mSize = getMeasuredWidth() / COL_NUM;

        int mode = MeasureSpec.getMode(heightMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        // Only an EXACTLY height from the parent is kept; any other mode uses the computed height.
        // Example: a width of 700 gives cells of 100, so 5 rows need 100 + 100 * 5 = 600 pixels.
        if (mode == MeasureSpec.EXACTLY) {
            //精确模式
        } else {
            //自动计算高度，总高 = 上面星期条固定高度 + 下面格子布局高度
            height = mWeekHeight + mSize * mRowNum;
        }
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Cell positions are rebuilt from scratch on each draw, so stale entries from an earlier
        // pass never match a tap.
        if (!mPoints.isEmpty()) {
            mPoints.clear();
        }

        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.WHITE);
        //绘制月份底色
        Rect weekRect = new Rect(0, mWeekHeight, getMeasuredWidth(), mWeekHeight + mSize * mRowNum);
        canvas.drawRect(weekRect, mPaint);

        // The grid lines below are drawn in this gray, so it has to be set after the white fill
        // and before the line loops.
        mPaint.setColor(ContextCompat.getColor(getContext(), R.color.color_bfbfbf));
        //绘制星期条背景
        Rect src = new Rect(0, 0, mWeekBg.getWidth(), mWeekBg.getHeight());
        Rect dst = new Rect(0, 0, getMeasuredWidth(), mWeekHeight);
        canvas.drawBitmap(mWeekBg, src, dst, mPaint);

        //绘制格子布局
        int width = getMeasuredWidth();
        int parentBoxStartPointY = mWeekHeight;

        //绘制横线, mRowNum行,所以mRowNum + 1条线,其中第1条线不用画.
        for (int i = 0; i < mRowNum + 1; i++) {
            if (i != 0) {
                canvas.drawLine(0, parentBoxStartPointY + mSize * i, width, parentBoxStartPointY + mSize * i, mPaint);
            }
        }
        //绘制竖线, 由于7列,所以8条线,其中第1条线和最后1条线不用画.
        for (int i = 0; i < 8; i++) {
            if (i != 0 && i != 7) {
                canvas.drawLine(mSize * i, parentBoxStartPointY, mSize * i, parentBoxStartPointY + mSize * mRowNum, mPaint);
            }
        }

        //设置星期文字颜色
        mPaint.setColor(Color.WHITE);
        //设置星期文字大小
        mPaint.setTextSize(38);
        mPaint.setTextAlign(Paint.Align.CENTER);
        //获取画笔文字高度
        Paint.FontMetricsInt fontMetricsInt = mPaint.getFontMetricsInt();

        //创建文字绘制区域
        Rect rectF = new Rect(0, 0, getMeasuredWidth(), mWeekHeight);
        // This baseline centres the text vertically in the week bar: (rect top + bottom - font
        // bottom - font top) / 2. Example: a 100-pixel bar with font top -40 and bottom 10 gives
        // (100 + 40 - 10) / 2 = 65.
        int baseLine = (rectF.bottom + rectF.top - fontMetricsInt.bottom - fontMetricsInt.top) / 2;

        //循环列数绘制星期day
        for (int i = 0; i < WEEK_DAY.length; i++) {
            //根据列数 实例星期绘制的区域
            Rect weekDayRectF = new Rect(mSize * i, 0, mSize * i + mSize, mWeekHeight);
            //绘制文字
            canvas.drawText(WEEK_DAY[i], weekDayRectF.centerX(), baseLine, mPaint);
        }

        //绘制每天日期
        mPaint.setTextAlign(Paint.Align.LEFT);
        //设置日期文字大小
        mPaint.setTextSize(38);
        mPaint.setColor(ContextCompat.getColor(getContext(), R.color.color_909090));


        //获取每月的第一天 为周几
        //周数 减 1 得到当前Day 与 items 对应下标关系
        int index = getIndexOfMonth();
        //循环日期 mDaysOfMonth 月份天数
        int date = 1;
        // i is the absolute cell index, counting the leading blanks, so day 1 lands in the column
        // of its weekday. Example: with index 3, day 1 is cell 3 (row 0, column 3) and day 5 is
        // cell 7 (row 1, column 0).
        for (int i = index; i < mDaysOfMonth + index; i++) {

            //获取绘制的行和列 (二维数组)
            int row = i / COL_NUM;
            int col = i % COL_NUM;
            int startPointX = mSize * col;
            int startPointY = mSize * row + parentBoxStartPointY;

            Point point = new Point(date, startPointX, startPointY);
            mPoints.add(point);

            //获取Box对应的签到
            SignDay signDay = signDays.get(date - 1);

            //签到框区域
            Rect rect = new Rect(startPointX, startPointY, startPointX + mSize, startPointY + mSize);

            // 画签
            if (signDay.isSigned()) {
                // The icon is drawn at its own bitmap size with a fixed offset from the cell
                // corner, not scaled to the cell.
                canvas.drawBitmap(mSign, rect.left + 20, rect.top + 15, mPaint);
            }

            // A translucent dark fill is prepared for each cell but applied only to days before
            // today, which shades the past.
            Paint backgroundPaint = new Paint();
            backgroundPaint.setAntiAlias(true);
            backgroundPaint.setColor(Color.parseColor("#11000000"));
            backgroundPaint.setStyle(Paint.Style.FILL);

            //之前天数背景
            if (date < mDay) {
                canvas.drawRect(rect, backgroundPaint);
            }

            //绘制日期
            canvas.drawText(String.valueOf(date), mSize / 2 + startPointX, mSize / 4 * 3 + startPointY, mPaint);

            //天数数字累加
            date++;
        }
    }

    private class MyOnGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            int date = calcWhichDate(e.getX(), e.getY());
            // Only a tap on today's cell does anything; taps on other days, and taps on gaps or
            // borders that give -1, are ignored.
            if (date == mDay) {
                if (hasSigned()) {
                    //已签哦
                    XLTools.signedToast("您已签过到了");
                } else {
                    // The callback receives today's date, but the view does not mark the day
                    // itself; the host must call signedDay to show the icon.
                    if (onSignedCallbBack != null) {
                        onSignedCallbBack.signedCallBack(date);
                    }
                }
            }
            return true;
        }
    }

    /**
     * Returns the day whose cell strictly contains the point, or -1 when none does. Because the
     * inequalities are strict, a tap exactly on a grid line matches no cell, and because cells do
     * not overlap, at most one point matches.
     */
    private int calcWhichDate(float x, float y) {
        int date = -1;
        for (Point point : mPoints) {
            if (x > point.getX() && x < point.getX() + mSize && y > point.getY() && y < point.getY() + mSize) {
                date = point.getDate();
            }
        }
        return date;
    }

    /**
     * Cell record pairing a day number with the pixel coordinates of its cell's top-left corner.
     */
    private class Point {
        private int date;
        private int x;
        private int y;

        public Point(int date, int x, int y) {
            this.date = date;
            this.x = x;
            this.y = y;
        }

        public int getDate() {
            return date;
        }

        public void setDate(int date) {
            this.date = date;
        }

        public int getX() {
            return x;
        }

        public void setX(int x) {
            this.x = x;
        }

        public int getY() {
            return y;
        }

        public void setY(int y) {
            this.y = y;
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true claims the whole gesture, including ACTION_DOWN, so the detector receives
        // the later events it needs to report a single tap.
        mGestureDetector.onTouchEvent(event);
        return true;
    }

    /**
     * Column index of the 1st of the current month. Calendar.DAY_OF_WEEK runs from 1 for Sunday to
     * 7 for Saturday, so subtracting 1 gives 0 to 6 in the order of WEEK_DAY.
     */
    private int getIndexOfMonth() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, 0);
        //设置月份的第一天
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.setTime(calendar.getTime());
        return calendar.get(Calendar.DAY_OF_WEEK) - 1;
    }

    private OnSignedCallbBack onSignedCallbBack;

    public void setOnSignedClickListener(OnSignedCallbBack onSignedCallbBack) {
        this.onSignedCallbBack = onSignedCallbBack;
    }

    public interface OnSignedCallbBack {
        void signedCallBack(int value);
    }

    /**
     * 判断是否已经签到
     *
     * @return boolean
     */
    public boolean hasSigned() {
        // True only when today's entry exists and is marked; the flags of other days play no part.
        boolean hasSigned = false;
        for (int i = 0; i < signDays.size(); i++) {
            SignDay signDay = signDays.get(i);
            if (signDay.getDay() == mDay && signDay.isSigned()) {
                hasSigned = true;
                break;
            }
        }
        return hasSigned;
    }

    public void setSidnedDays(List<Integer> signedDays) {
        // A null or empty list returns without redrawing. Flags are only ever set here, never
        // cleared, and numbers outside 1 to the month length match no entry.
        if (signedDays == null || signedDays.isEmpty())
            return;
        for (int i = 0; i < signDays.size(); i++) {
            SignDay signDay = signDays.get(i);
            for (int j = 0; j < signedDays.size(); j++) {
                if (signedDays.get(j) == signDay.getDay()) {
                    signDay.setSigned(true);
                }
            }
        }
        invalidate();
    }

    /**
     * Marks the first entry with the given day and redraws; an unknown day changes nothing but
     * still triggers invalidate.
     */
    public void signedDay(int day) {
        for (int i = 0; i < signDays.size(); i++) {
            SignDay signDay = signDays.get(i);
            if (day == signDay.getDay()) {
                signDay.setSigned(true);
                break;
            }
        }
        invalidate();
    }
}
