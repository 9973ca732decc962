/*
 * Lets the user pick a spreadsheet ending in .xls and upload it as a multipart request to a nearby
 * outlet chosen from a drop-down. On start, GDLoaction requests a location fix, and
 * onLocationChanged stores coordinates and region names. The nearby-outlet button sends those
 * values to XLRequest.nearbyExpress, and choosing an entry sets both the label and companyNo.
 * Commit checks that a non-empty file exists and that the label is filled, then httpFiles sends
 * the file together with companyNo. If the outlet query runs before a successful fix, it sends 0.0
 * coordinates and null region names.
 */
package com.jaldaza.jaldaza.ui.activity.express;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.jaldaza.jaldaza.R;
import com.jaldaza.jaldaza.amap.GDLoaction;
import com.jaldaza.jaldaza.entity.NearbyExpress;
import com.jaldaza.jaldaza.http.Http;
import com.jaldaza.jaldaza.http.XLRequest;
import com.jaldaza.jaldaza.widget.FileSelectUtils;
import com.ralrerio.library.dialog.XLDialog;
import com.ralrerio.library.dialog.view.XLDropDownMenu;
import com.ralrerio.library.dialog.view.XLLoadingDialog;
import com.ralrerio.library.entity.TitleBarTheme;
import com.ralrerio.library.ui.XLActivity;
import com.ralrerio.library.utils.XL;

import java.io.File;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_import_file)
public class FileImportActivity extends XLActivity implements AMapLocationListener {
    @ViewInject(R.id.import_file) private ImageView import_file;
    @ViewInject(R.id.delete_file) private ImageView delete_file;
    @ViewInject(R.id.btn_commit) private Button btn_commit;
    @ViewInject(R.id.file_name) private TextView file_name;
    @ViewInject(R.id.push_address) private TextView push_address;
    /**
     * Null until a file is picked; delete or a rejected pick sets it to File(""), which does not
     * exist, so the commit check refuses it.
     */
    private File file;
    private GDLoaction gdLoaction;
    private double longitude;
    private double latitude;
    private String provinc;
    private String city;
    private String district;
    private XLLoadingDialog mLoading;
    /**
     * Set only when a drop-down entry is chosen, and sent as the "loginUserCode" part of the
     * upload.
     */
    private String companyNo;

    @Override
    protected void initView(Bundle savedInstanceState) {
        whiteTheme = true;
        setTitleBarTheme(TitleBarTheme.HideRight);
        setTitleRes(R.string.fileImport);
        x.view().inject(this);
    }

    @Override
    protected void initData() {
        // Location starts here and stops after the first successful fix or in onDestroy.
        gdLoaction = GDLoaction.init();
        gdLoaction.setLocationListener(this);
        gdLoaction.startLocation();
        XL.e("sha1--->>>>" + XL.sHA1(mContext));
    }

    @Override
    protected void onDestroy() {
        if (gdLoaction != null) {
            gdLoaction.stopLocation();
        }
        super.onDestroy();
    }

    @Event({R.id.import_file, R.id.delete_file, R.id.btn_express, R.id.btn_commit})
    private void setClick(View v) {
        switch (v.getId()) {
            case R.id.import_file:
                showFileChooser();
                break;
            case R.id.delete_file:
                // Besides the empty File, the view state is swapped back, so the import button
                // shows again and delete hides.
                file = new File("");
                file_name.setText("");
                delete_file.setVisibility(View.GONE);
                import_file.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_express:
                // Concatenating with "" turns the doubles into strings; before any fix these are
                // "0.0".
                httpNearby(longitude+"", latitude+"", provinc, city, district);
                break;
            case R.id.btn_commit:
                // Rejects three cases: nothing picked, a path that does not exist (including the
                // File("") placeholder), and a zero-length file.
                if (file == null || !file.exists() || file.length() == 0) {
                    XL.toastInfo("请添加上传文件");
                    return;
                }
                // The label text serves as the test for a chosen outlet, because the drop-down
                // handler sets it together with companyNo.
                if (XL.isEmpty(push_address.getText().toString())) {
                    XL.toastInfo("请选择推送网点");
                    return;
                }
                httpFiles();
                break;
        }
    }

    private void showFileChooser() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            // Request code 888; onActivityResult checks only resultCode, not this code.
            startActivityForResult(Intent.createChooser(intent, "请选择一个要上传的文件"), 888);
        } catch (ActivityNotFoundException ex) {
            XL.toastInfo("请安装文件管理器");
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            Uri uri = data.getData();
            String path = FileSelectUtils.getAPath(this, uri);
            file = new File(path);
            String fileName = file.getName();
            // Takes the text after the last dot; "list.xls" gives "xls", while "list.xlsx" gives
            // "xlsx" and is rejected. A name with no dot yields the whole name, since lastIndexOf
            // returns -1 and -1 + 1 = 0.
            String fileType = fileName.substring(fileName.lastIndexOf(".") + 1);
            if (fileType.trim().equals("xls")){
                file_name.setText(fileName);
                delete_file.setVisibility(View.VISIBLE);
                import_file.setVisibility(View.GONE);
            }else {
                file = new File("");
                XL.toastInfo("暂时只支持xls结尾的表格文件");
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void httpFiles() {
        mLoading = XLDialog.showLoading(mContext, "上传中");
        RequestParams params = Http.createRequestParams("http://site.example/site-manage/appExpress/importPrintData");
        // Multipart is needed so the File is sent as a file part named "fileVipPrint".
        params.setMultipart(true);
        params.addBodyParameter("fileVipPrint",  file);
        params.addBodyParameter("loginUserCode", companyNo);
        // xUtils calls onFinished after success, error or cancel, so the loading dialog is closed
        // on every path, not just in the individual callbacks.
        x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                mLoading.dismiss();
                XL.e("file--->>" + result);
                JSONObject jsonObject = JSON.parseObject(result);
                int code = jsonObject.getIntValue("code");
                // Code 0 shows the server's messageBody and closes the screen; any other code
                // shows messageBody and stays open so the user can retry.
                if (code == 0) {
                    XL.toastOk(jsonObject.getString("messageBody"));
                    finish();
                }else {
                    XL.toastInfo(jsonObject.getString("messageBody"));
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                mLoading.dismiss();
                XL.toastInfo("文件上传失败");
            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
                mLoading.dismiss();
                XL.toastInfo("取消上传文件");
            }

            @Override
            public void onFinished() {
                mLoading.dismiss();
            }
        });
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // An error code of 0 means a valid fix. Location stops after the first one, so later
        // movement does not update the stored values.
        if (aMapLocation.getErrorCode() == 0) {
            String address = aMapLocation.getAddress();
            longitude = aMapLocation.getLongitude();
            latitude = aMapLocation.getLatitude();
            provinc = aMapLocation.getProvince();
            city= aMapLocation.getCity();
            district = aMapLocation.getDistrict();
            gdLoaction.stopLocation();
        } else {
            XL.toastInfo("当前位置获取失败...");
        }
    }

    private void httpNearby(String longitude, String latitude, String provinc, String city, String district) {
        XLRequest.nearbyExpress(longitude, latitude, provinc, city, district, new Http.OnHttpListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = JSON.parseObject(response);
                    int code = jsonObject.getIntValue("code");
                    if (code == 0) {
                        // messageBody holds a JSON array of outlets. str is filled in the same
                        // order as datas, so a drop-down position picks the matching
                        // NearbyExpress.
                        final List<NearbyExpress> datas = JSON.parseArray(jsonObject.getString("messageBody"), NearbyExpress.class);
                        final String[] str = new String[datas.size()];
                        for (int i = 0; i < datas.size(); i++) {
                            str[i] = datas.get(i).getCompanyName();
                        }
                        XLDropDownMenu.newInstance(mContext, str)
                                .show(push_address, 0, 0).setOnOptionClickListener(new XLDropDownMenu.OnOptionItemClickListener() {
                            @Override
                            public void optionItemClick(int position) {
                                // companyNo and the label are updated together, which keeps the
                                // commit check and the uploaded code in agreement.
                                companyNo = datas.get(position).getCompanyNo();
                                push_address.setText(str[position]);
                            }
                        });
                    }else {
                        // A non-zero code shows this message, while a request failure is only
                        // logged, with no message to the user.
                        XL.toastInfo("附近暂无推送网点");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(int errorCode, String describe) {
                XL.e("kd-nearby---->>" + describe);
            }
        });
    }
}
