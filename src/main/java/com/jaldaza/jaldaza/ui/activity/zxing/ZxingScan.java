package com.jaldaza.jaldaza.ui.activity.zxing;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.jaldaza.jaldaza.R;
import com.jaldaza.jaldaza.http.Http;
import com.jaldaza.jaldaza.http.XLRequest;
import com.jaldaza.jaldaza.ui.activity.express.ExpressDetailsActivity;
import com.uuzuche.lib_zxing.activity.CaptureFragment;
import com.uuzuche.lib_zxing.activity.CodeUtils;
import com.ralrerio.library.entity.TitleBarTheme;
import com.ralrerio.library.ui.XLActivity;
import com.ralrerio.library.utils.XL;

import org.xutils.view.annotation.ContentView;

/**
 * Desc: 扫码
 */
@ContentView(R.layout.activity_zxing_scan)
public class ZxingScan extends XLActivity {

    CodeUtils.AnalyzeCallback analyzeCallback = new CodeUtils.AnalyzeCallback() {
        @Override
        public void onAnalyzeSuccess(Bitmap mBitmap, String result) {
            // The network check runs first, so an offline scan of any kind only reaches
            // XL.toastInfo and the page stays open.
            if (!XL.netWorkAvailable()) XL.toastInfo("请检查网络");
            else if (result.startsWith("iXL://"))
                ZxingHandlerResult.qrHandlerResult(mContext, result);
            else {
                String _result = XL.decode(result);
                if (_result.startsWith("iXL")) {
                    // Keeps everything after the first colon: "iXL:pay?no=A1&source=2&type=3"
                    // becomes "pay?no=A1&source=2&type=3".
                    String mResult = _result.substring(_result.indexOf(":") + 1, _result.length());
                    ZxingHandlerResult.qrResultBefore(mContext, mResult);
                } else {

                    // 12 or 15 characters are treated as an express tracking number
                    if (result.length() == 12 || result.length() == 15) {
                        KDinfo(result);
                    } else {
                        Intent intent = new Intent(mContext, ZxingResult.class);
                        intent.putExtra("result_string", result);
                        mContext.startActivity(intent);
                        // Only this route of a successful scan closes the scanner at once. The
                        // other routes leave it open.
                        finish();
                    }


                }


            }
        }

        @Override
        public void onAnalyzeFailed() {
            XL.toastInfo("解析二维码失败");
            finish();
        }
    };

    @Override
    protected void initView(Bundle savedInstanceState) {
        whiteTheme = true;
        setTitleBarTheme(TitleBarTheme.HideRight);
        setTitleRes(R.string.tab_mine_scan);
    }

    @Override
    protected void initData() {
        CaptureFragment captureFragment = new CaptureFragment();
        CodeUtils.setFragmentArgs(captureFragment, R.layout.view_camera);
        captureFragment.setAnalyzeCallback(analyzeCallback);
        getSupportFragmentManager().beginTransaction().replace(R.id.container, captureFragment).commit();
    }


    private void KDinfo(final String result) {


        XLRequest.expressQuery(result, new Http.OnHttpListener() {
            @Override
            public void onSuccess(String response) {
                try {


                    // The server marks a known number with code 1. ExpressDetailsActivity then
                    // opens with that number and the scanner stays beneath it. Any other code ends
                    // the scan page.
                    int code = JSON.parseObject(response).getIntValue("code");
                    if (code == 1) {

                        Intent intent = new Intent(mContext, ExpressDetailsActivity.class);
                        intent.putExtra("expressNum", result);
                        mContext.startActivity(intent);
                    } else {
                        XL.toastInfo("查询不到此单号，请检查输入");
                        finish();
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errorCode, String describe) {
                // A request failure is only logged, which leaves the scanner open with no message
                // shown.
                XL.e("expressQuery--->>" + describe);

            }
        });

    }


}
