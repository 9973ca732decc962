/*
 * Runs one Alipay payment per pay() call on a worker thread named "AliPay" and hands the outcome
 * back on the main thread. One shared instance holds the listener. pay() passes only the Activity
 * and the order string to the worker. The worker reads the SDK result map, and deliver() posts
 * status and info to the main looper, where the listener is read and cleared in one step. Because
 * each delivered result leaves no listener behind, setAlipayJumpListener has to be called again
 * before every pay().
 */
package com.jaldaza.jaldaza.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;
import com.ralrerio.library.utils.XL;

import java.util.Map;

/**
 * 支付宝支付：订单串（含签名）由服务器生成，这里只在后台线程交给支付宝 SDK（PayTask.payV2）付款，
 * 结果回到主线程交给 AlipayJumpListener：resultStatus "9000" 为支付成功，其余（如 "6001" 用户取消、
 * "4000" 支付失败）都是未付款。本类不持有任何密钥。
 */
public class AliPayUtils {

    /** SDK 没有给出结果时当作支付失败 */
    private static final String STATUS_FAILED = "4000";

    /**
     * Created lazily by getInstance and kept for the life of the process, so every caller shares
     * it and the one listener slot.
     */
    private static AliPayUtils instance;

    private AlipayJumpListener alipayJumpListener;

    public interface AlipayJumpListener {
        /**
         * @param resultStatus 支付宝结果码，"9000" 为支付成功
         */
        void alipayJump(String resultStatus);

        /**
         * @param resultInfo 支付宝返回的结果内容
         */
        void alipayResult(String resultInfo);
    }

    private AliPayUtils() {
    }

    /**
     * synchronized so two threads calling at the same moment cannot each create an instance.
     */
    public static synchronized AliPayUtils getInstance(Activity activity) {
        if (instance == null) {
            instance = new AliPayUtils();
        }
        return instance;
    }

    public void setAlipayJumpListener(AlipayJumpListener alipayJumpListener) {
        this.alipayJumpListener = alipayJumpListener;
    }

    /**
     * 发起支付。
     *
     * @param subject   商品名称
     * @param body      商品描述
     * @param price     金额（元）
     * @param orderInfo 服务器签好名的订单串
     */
    public void pay(final Activity activity, String subject, String body, String price, final String orderInfo) {
        // Subject, body and price are only logged; the payment itself uses orderInfo alone.
        XL.e("alipay -> " + subject + " / " + body + " / " + price);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Starts as failure, so a thrown exception, a null map or an empty status all
                // reach the listener as "4000"; on an exception, info carries the exception
                // message.
                String resultStatus = STATUS_FAILED;
                String resultInfo = null;
                try {
                    PayTask payTask = new PayTask(activity);
                    // payV2 blocks until the user leaves the Alipay flow, which is why it runs off
                    // the main thread; true asks the SDK to show its loading indicator.
                    Map<String, String> result = payTask.payV2(orderInfo, true);
                    if (result != null) {
                        if (!XL.isEmpty(result.get("resultStatus"))) {
                            resultStatus = result.get("resultStatus");
                        }
                        resultInfo = result.get("result");
                        XL.e("alipay result -> " + result);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                    // Throwable is caught, so any SDK failure still falls through to deliver and
                    // the listener is never left waiting.
                    resultInfo = e.getMessage();
                }
                deliver(resultStatus, resultInfo);
            }
        }, "AliPay").start();
    }

    private void deliver(final String resultStatus, final String resultInfo) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AlipayJumpListener listener = alipayJumpListener;
                // 一次支付一个结果；不再持有发起支付的页面
                alipayJumpListener = null;
                if (listener != null) {
                    // alipayResult always comes before alipayJump, so a listener can keep the info
                    // before acting on the status.
                    listener.alipayResult(resultInfo);
                    listener.alipayJump(resultStatus);
                }
            }
        });
    }
}
