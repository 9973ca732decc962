/*
 * Keeps a draggable floating button in a system overlay window while the service runs. onCreate
 * builds the ImageView, its layout parameters and its listeners. onStartCommand places the button
 * at the bottom right and starts a 500 ms timer that re-applies the position, or removes the
 * window while XL.isFont() returns true. The fields x and y are shared by the touch listener, the
 * timer task and updateView, and isAdd records whether the view is attached. A tap opens
 * FloatingMenuDialog, while a drag moves the button and snaps it to a side.
 */
package com.jaldaza.jaldaza.menu;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.IBinder;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.jaldaza.jaldaza.R;
import com.jaldaza.jaldaza.dialog.FloatingMenuDialog;
import com.ralrerio.library.config.XLConfig;
import com.ralrerio.library.utils.XL;

import java.lang.reflect.Field;
import java.util.Timer;
import java.util.TimerTask;

public class FloatingView extends Service {
    private ImageView floatingView;
    private int x, y;
    /**
     * Set once a touch moves 10 px or more on both axes. onTouch returns it, so a drag is consumed
     * rather than treated as a click.
     */
    private boolean isMoving;
    /**
     * Built with the service on the main thread, so FloatingTask can post window updates to it
     * from the timer thread.
     */
    private Handler handler = new Handler();
    private Timer timer;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private boolean isAdd;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        createFloatingView();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Under RIGHT|BOTTOM gravity, x and y count from the right and bottom edges; the next
        // touch switches back to LEFT|TOP.
        layoutParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        updateView(x, y);
        // The null check keeps repeated start commands from stacking timers.
        if (timer == null) {
            timer = new Timer();
            timer.scheduleAtFixedRate(new FloatingTask(), 0, 500);
        }
        return super.onStartCommand(intent, flags, startId);
    }


    private void createFloatingView() {
        floatingView = new ImageView(this);
        floatingView.setImageResource(R.mipmap.floating_menu);
        int specMode = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        floatingView.measure(specMode, specMode);
        x = floatingView.getWidth();
        int tabHeight = (int) XLConfig.get("tabHeight", 0);
        // Adds the XLConfig value "tabHeight", defaulting to 0, to the starting offset, so the
        // button starts that much higher.
        y = floatingView.getWidth() + tabHeight;
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_SYSTEM_ALERT, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSPARENT);
        floatingView.setOnTouchListener(new View.OnTouchListener() {
            float touchX;
            float touchY;
            float[] temp = {0f, 0f};
            float[] down = {0f, 0f};

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        isMoving = false;
                        temp[0] = event.getX();
                        temp[1] = event.getY();
                        down[0] = event.getRawX();
                        down[1] = event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Subtracting the in-view offset keeps the grabbed point under the finger:
                        // pressed 20 px into the view with the finger at raw x 500 gives x = 480.
                        x = (int) (event.getRawX() - temp[0]);
                        y = (int) (event.getRawY() - temp[1]);

                        touchX = event.getRawX() - down[0];
                        touchY = event.getRawY() - down[1];
                        updateView(x, y);
                        // Both axes must reach 10 px, so a move of 30 px right and 5 px down still
                        // counts as a tap.
                        if (Math.abs(touchX) >= 10
                                && Math.abs(touchY) >= 10) {
                            isMoving = true;
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // Snap to the nearest horizontal screen edge
                        if (x < XL.getScreenWidth(FloatingView.this) / 2) {
                            x = 0;
                        } else {
                            // If XL.getScreenWidth returns 1080, x = 400 falls below 540 and snaps
                            // to 0, while x = 700 lands at 1080 minus the view width.
                            x = XL.getScreenWidth(FloatingView.this) - floatingView.getWidth();
                        }
                        updateView(x, y);
                        touchX = event.getRawX() - down[0];
                        touchY = event.getRawY() - down[1];
                        if (Math.abs(touchX) >= 10
                                && Math.abs(touchY) >= 10) {
                            isMoving = true;
                            return true;
                        }
                        break;
                }
                return isMoving;
            }
        });
        floatingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FloatingMenuDialog.create(FloatingView.this).show();
            }
        });
    }

    private void updateView(int x, int y) {
        layoutParams.x = x;
        layoutParams.y = y;
        // The "hideMenu" flag is re-read on every update, so hide() and show() only take effect at
        // the next call, such as the next timer tick.
        boolean isHide = (boolean) XLConfig.get("hideMenu", false);
        floatingView.setVisibility(isHide ? View.GONE : View.VISIBLE);
        if (isAdd) {
            windowManager.updateViewLayout(floatingView, layoutParams);
        } else {
            windowManager.addView(floatingView, layoutParams);
            isAdd = true;
        }
    }

    /**
     * Reads the status_bar_height dimension id by reflection on the internal R$dimen class and
     * converts it to pixels; any failure is logged and yields 0.
     */
    private int getStatusHeight() {
        int statusHeight = 0;
        try {
            Class<?> classObj = Class.forName("com.android.internal.R$dimen");
            Object obj = classObj.newInstance();
            Field field = classObj.getField("status_bar_height");
            int get = Integer.parseInt(field.get(obj).toString());
            statusHeight = getResources().getDimensionPixelSize(get);
        } catch (Exception e) {
            XL.e("get status bar height failure!");
            e.printStackTrace();
        }
        return statusHeight;
    }

    private void removeView() {
        // The isAdd guard lets both the timer task and onDestroy call this without removing the
        // view twice.
        if (isAdd) {
            windowManager.removeViewImmediate(floatingView);
            isAdd = false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        timer.cancel();
        timer = null;
        removeView();
    }

    public static void hide() {
        XLConfig.put("hideMenu", true);
    }

    public static void show() {
        XLConfig.put("hideMenu", false);
    }

    private class FloatingTask extends TimerTask {

        @Override
        public void run() {
            // TimerTask runs on the timer's own thread, so the window work is posted to the
            // main-thread handler.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    boolean isFount = XL.isFont();
                    if (!isFount) {
                        // Also re-adds the window after an earlier tick removed it, since
                        // updateView adds the view whenever isAdd is false.
                        updateView(x, y);
                    } else {
                        removeView();
                    }
                }
            });
        }
    }
}
