/*
 * Wraps an AMap location client so that every outcome, success or failure, reaches one listener on
 * the main thread. The client is created lazily on the first startLocation that has location
 * permission. A failed creation is remembered in mInitError, so later starts fail at once without
 * retrying. Each start clears mAnswered and arms a START_TIMEOUT runnable; any delivered location
 * sets mAnswered and cancels that runnable. destroyLocation stops updates, drops the listener and
 * releases the client, after which startLocation builds a new one.
 */
package com.jaldaza.jaldaza.amap;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.jaldaza.jaldaza.app.AppContext;

/**
 * 高德定位：init() 建一个定位客户端（连续定位，带地址），结果在主线程交给 setLocationListener 设置的监听
 * （在 startLocation 之前或之后设置都可以）。
 * 定位客户端建不起来、启动出错，或启动后 START_TIMEOUT 内没有任何结果（没有定位能力的环境）时，给监听回报
 * 一次错误码非 0 的失败结果，所以调用方只需按 getErrorCode() == 0 判断成功。
 */
public class GDLoaction {

    // 连续定位的间隔
    private static final long INTERVAL = 2000;
    // 启动后等第一个结果的时间，与高德 SDK 默认的联网超时相同
    private static final long START_TIMEOUT = 30000;

    /**
     * Bound to the main looper, so every runnable it posts, including the timeout, runs on the
     * main thread whatever thread startLocation is called from.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private AMapLocationClient mClient;
    private AMapLocationListener mListener;
    /**
     * Set only when createClient fails and never cleared, so each later startLocation reports this
     * same text instead of trying again.
     */
    private String mInitError;
    // 这次启动后是否已有结果
    private boolean mAnswered;

    /**
     * Reports a connection failure once if nothing arrived within 30000 ms of a successful start;
     * a real location arriving afterwards still reaches the listener.
     */
    private final Runnable mTimeout = new Runnable() {
        @Override
        public void run() {
            if (!mAnswered) {
                deliver(failure(AMapLocation.ERROR_CODE_FAILURE_CONNECTION, "定位超时"));
            }
        }
    };

    private GDLoaction() {
    }

    private void createClient() {
        Context context = AppContext.getInstance();
        try {
            // 高德定位 SDK 要求先告知隐私政策已展示并已同意，否则拒绝建客户端
            AMapLocationClient.updatePrivacyShow(context, true, true);
            AMapLocationClient.updatePrivacyAgree(context, true);
            mClient = new AMapLocationClient(context);
            AMapLocationClientOption option = new AMapLocationClientOption();
            option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            option.setNeedAddress(true);
            option.setInterval(INTERVAL);
            mClient.setLocationOption(option);
            mClient.setLocationListener(new AMapLocationListener() {
                @Override
                public void onLocationChanged(final AMapLocation location) {
                    // Callbacks already on the main thread are delivered directly and others are
                    // posted, so the listener only ever runs on the main thread.
                    if (Looper.myLooper() == Looper.getMainLooper()) {
                        deliver(location);
                    } else {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                deliver(location);
                            }
                        });
                    }
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
            // Drops a partly built client so startLocation treats the client as never created and
            // reports mInitError.
            mClient = null;
            mInitError = "定位初始化失败：" + e.getMessage();
        }
    }

    /**
     * Returns a fresh object on each call; instances share no client, listener or timeout.
     */
    public static GDLoaction init() {
        return new GDLoaction();
    }

    public void setLocationListener(AMapLocationListener listener) {
        mListener = listener;
    }

    public void startLocation() {
        // Resetting the flag and removing any earlier timeout first keeps a timeout from a
        // previous start from firing against this one.
        mAnswered = false;
        mHandler.removeCallbacks(mTimeout);
        // 没有定位权限时不启动定位，直接回报失败
        if (ContextCompat.checkSelfPermission(AppContext.getInstance(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(AppContext.getInstance(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Either fine or coarse permission is enough; this failure is reached only when both
            // are missing, and no client is created in that case.
            postFailure(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION, "缺少定位权限");
            return;
        }
        // Builds the client only when none exists and no earlier attempt failed.
        if (mClient == null && mInitError == null) {
            createClient();
        }
        if (mClient == null) {
            postFailure(AMapLocation.ERROR_CODE_FAILURE_INIT, mInitError);
            return;
        }
        try {
            mClient.startLocation();
            // Armed only after startLocation returned without throwing, so a start failure is
            // reported once and not again as a timeout.
            mHandler.postDelayed(mTimeout, START_TIMEOUT);
        } catch (Throwable e) {
            e.printStackTrace();
            postFailure(AMapLocation.ERROR_CODE_FAILURE_LOCATION, "定位启动失败：" + e.getMessage());
        }
    }

    public void stopLocation() {
        // Cancelling the timeout means a stop never produces a timeout failure; the client and
        // listener are kept so startLocation can run again.
        mHandler.removeCallbacks(mTimeout);
        if (mClient != null) {
            try {
                mClient.stopLocation();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    public void destroyLocation() {
        stopLocation();
        mListener = null;
        if (mClient != null) {
            try {
                mClient.onDestroy();
            } catch (Throwable e) {
                e.printStackTrace();
            }
            mClient = null;
        }
    }

    /**
     * Marks the run answered and cancels the timeout for successes and failures alike; with no
     * listener set, the result is dropped.
     */
    private void deliver(AMapLocation location) {
        mAnswered = true;
        mHandler.removeCallbacks(mTimeout);
        if (mListener != null) {
            mListener.onLocationChanged(location);
        }
    }

    /**
     * 下一轮主线程再回报，这样 startLocation 之后才设置的监听也能收到。
     */
    private void postFailure(final int errorCode, final String errorInfo) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                deliver(failure(errorCode, errorInfo));
            }
        });
    }

    /**
     * Example: failure(ERROR_CODE_FAILURE_LOCATION_PERMISSION, "缺少定位权限") gives a location whose
     * getErrorCode() is that code and whose getErrorInfo() is that text.
     */
    private static AMapLocation failure(int errorCode, String errorInfo) {
        AMapLocation location = new AMapLocation("");
        location.setErrorCode(errorCode);
        location.setErrorInfo(errorInfo);
        return location;
    }
}
