package com.jaldaza.jaldaza.amap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.jaldaza.jaldaza.app.AppContext;

/**
 * 高德定位：init() 建一个定位客户端（连续定位，带地址），结果交给 setLocationListener 设置的监听。
 * 定位客户端建不起来或启动出错时（如没有定位能力的环境），startLocation 会在主线程给监听回报一次
 * 错误码非 0 的失败结果，所以调用方只需按 getErrorCode() == 0 判断成功。
 */
public class GDLoaction {

    private static final long INTERVAL = 2000;

    private AMapLocationClient mClient;
    private AMapLocationListener mListener;
    private String mInitError;

    private GDLoaction() {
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
        } catch (Throwable e) {
            e.printStackTrace();
            mClient = null;
            mInitError = "定位初始化失败：" + e.getMessage();
        }
    }

    public static GDLoaction init() {
        return new GDLoaction();
    }

    public void setLocationListener(AMapLocationListener listener) {
        mListener = listener;
        if (mClient != null) {
            mClient.setLocationListener(listener);
        }
    }

    public void startLocation() {
        if (mClient == null) {
            postFailure(AMapLocation.ERROR_CODE_FAILURE_INIT, mInitError);
            return;
        }
        try {
            mClient.startLocation();
        } catch (Throwable e) {
            e.printStackTrace();
            postFailure(AMapLocation.ERROR_CODE_FAILURE_LOCATION, "定位启动失败：" + e.getMessage());
        }
    }

    public void stopLocation() {
        if (mClient != null) {
            try {
                mClient.stopLocation();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    public void destroyLocation() {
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
     * 在主线程回报失败；发出后才取监听，所以 startLocation 之后才设置的监听也能收到。
     */
    private void postFailure(final int errorCode, final String errorInfo) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    AMapLocation location = new AMapLocation("");
                    location.setErrorCode(errorCode);
                    location.setErrorInfo(errorInfo);
                    mListener.onLocationChanged(location);
                }
            }
        });
    }
}
