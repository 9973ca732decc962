/*
 * Uploads local files to one server endpoint as multipart xUtils posts, one file at a time,
 * reporting progress and the returned address. getInstance shares a single object whose imageType,
 * set by the chained setter, is read when an upload starts, so a caller that skips setImageType
 * gets the previous caller's type. upload copies the path list and walks it with uploadNext, which
 * recurses from each file's success callback. uploadFile wraps one send, and send builds the
 * request and maps every outcome to a SendListener callback.
 */
package com.jaldaza.jaldaza.tools;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jaldaza.jaldaza.entity.ImageType;
import com.jaldaza.jaldaza.entity.User;
import com.jaldaza.jaldaza.http.Http;
import com.ralrerio.library.utils.XL;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 文件上传：把本地图片（或视频）逐个以 multipart 传到服务器，回报进度，成功后给出服务器上的地址。
 * 用法：UploadMange.getInstance().setImageType(ImageType.Head).upload(paths, listener)。
 * 回调都在主线程。服务器的回答与其它接口一样：code 为 0 时 message 是文件地址，否则 message 是原因。
 */
public class UploadMange {

    /**
     * 上传接口。XLRequest 里没有上传接口，这里按主服务器的命名方式取的路径。
     */
    private static final String UPLOAD_URL = "https://api.messaging.example/message-service2.0/fileController/uploadFile";

    private static UploadMange instance;

    /** 这次上传的文件用途，随请求以序号（ImageType 的 ordinal）发给服务器 */
    private ImageType imageType = ImageType.Head;

    /** 多个文件的上传 */
    public interface OnUploadListener {
        /**
         * @param current     正在上传第几个文件（从 1 开始）
         * @param currentSize 这个文件已上传的字节数
         * @param totalSize   这个文件的总字节数
         */
        void onProgress(int current, int currentSize, int totalSize);

        /** 全部成功：各文件的地址，顺序与传入的路径相同 */
        void onSuccess(List<String> result);

        void onFailure(String error);
    }

    /** 单个文件的上传 */
    public interface OnSingleUploadListener {
        void onProgress(int currentSize, int totalSize);

        void onSuccess(String result);

        void onFailure(String error);
    }

    private UploadMange() {
    }

    public static synchronized UploadMange getInstance() {
        if (instance == null) {
            instance = new UploadMange();
        }
        return instance;
    }

    public UploadMange setImageType(ImageType imageType) {
        this.imageType = imageType;
        return this;
    }

    /**
     * 依次上传 paths 里的文件；任何一个失败即停止并回报失败。
     */
    public void upload(List<String> paths, OnUploadListener onUploadListener) {
        // When the list is judged empty, the failure is reported at once and nothing is sent.
        if (XL.isEmpty(paths)) {
            onUploadListener.onFailure("没有要上传的文件");
            return;
        }
        // Copying the paths and capturing imageType now means later changes to the caller's list,
        // or a setImageType call mid-chain, do not affect files still to go.
        uploadNext(new ArrayList<>(paths), 0, new ArrayList<String>(), imageType, onUploadListener);
    }

    public void uploadFile(String path, final OnSingleUploadListener onSingleUploadListener) {
        send(path, imageType, new SendListener() {
            @Override
            public void onProgress(int currentSize, int totalSize) {
                onSingleUploadListener.onProgress(currentSize, totalSize);
            }

            @Override
            public void onSuccess(String url) {
                onSingleUploadListener.onSuccess(url);
            }

            @Override
            public void onFailure(String error) {
                onSingleUploadListener.onFailure(error);
            }
        });
    }

    private void uploadNext(final List<String> paths, final int index, final List<String> urls,
                            final ImageType type, final OnUploadListener onUploadListener) {
        // Base case: every file has succeeded, and urls holds their addresses in path order,
        // because each one is appended before the next file starts.
        if (index >= paths.size()) {
            onUploadListener.onSuccess(urls);
            return;
        }
        send(paths.get(index), type, new SendListener() {
            @Override
            public void onProgress(int currentSize, int totalSize) {
                // index + 1 turns the zero-based position into the 1-based file number the
                // listener expects; for example, the third path reports 3.
                onUploadListener.onProgress(index + 1, currentSize, totalSize);
            }

            @Override
            public void onSuccess(String url) {
                urls.add(url);
                // Recursion happens only from the success callback, so files go strictly one after
                // another and a failure ends the chain.
                uploadNext(paths, index + 1, urls, type, onUploadListener);
            }

            @Override
            public void onFailure(String error) {
                onUploadListener.onFailure(error);
            }
        });
    }

    private interface SendListener {
        void onProgress(int currentSize, int totalSize);

        void onSuccess(String url);

        void onFailure(String error);
    }

    private void send(String path, ImageType type, final SendListener listener) {
        // A null path, or one that is not a regular file, such as a directory or a missing file,
        // fails before any network work.
        File file = path == null ? null : new File(path);
        if (file == null || !file.isFile()) {
            listener.onFailure("文件不存在：" + path);
            return;
        }
        String loginUserCode = User.getUser().getLoginUserCode();
        RequestParams params = Http.createRequestParams(UPLOAD_URL);
        params.setMultipart(true);
        params.addBodyParameter("loginUserCode", loginUserCode);
        // The type is sent as its enum ordinal, so reordering the ImageType constants changes what
        // the server receives.
        params.addBodyParameter("imageType", String.valueOf(type.ordinal()));
        params.addBodyParameter("token", createToken(loginUserCode));
        params.addBodyParameter("file", file);
        XL.e("=======上传文件======== " + path);

        x.http().post(params, new Callback.ProgressCallback<String>() {
            @Override
            public void onWaiting() {
            }

            @Override
            public void onStarted() {
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                // xUtils also reports download progress of the response; only upload progress is
                // forwarded, with both values cast from long to int.
                if (!isDownloading) {
                    listener.onProgress((int) current, (int) total);
                }
            }

            @Override
            public void onSuccess(String result) {
                XL.e(result);
                // url stays null unless code is 0 and the message passes the emptiness check.
                // fastjson's getIntValue gives 0 for a missing code. A parse error leaves message
                // at its default, and that default then reaches onFailure.
                String url = null;
                String message = "上传失败";
                try {
                    JSONObject jsonObject = JSON.parseObject(result);
                    message = jsonObject.getString("message");
                    if (jsonObject.getIntValue("code") == 0 && !XL.isEmpty(message)) {
                        url = message;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (url != null) {
                    listener.onSuccess(url);
                } else {
                    listener.onFailure(XL.isEmpty(message) ? "上传失败" : message);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ex.printStackTrace();
                // 出错在回调方自己的代码里时，结果已经交出去了，不再报失败
                if (isOnCallback) {
                    return;
                }
                // Falls back to the fixed text when the exception carries no usable message.
                listener.onFailure(XL.isEmpty(ex.getMessage()) ? "上传失败" : ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {
                // Cancellation is reported as a failure, so an upload chain also stops there.
                listener.onFailure("上传已取消");
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * 与其它请求相同的 token：MD5(yyyyMMddHH + 喜来号) 的大写。
     */
    private static String createToken(String loginUserCode) {
        // The timestamp comes from the device clock, to the hour, in its default time zone, so the
        // token changes at each hour boundary.
        String time = new SimpleDateFormat("yyyyMMddHH").format(new Date(System.currentTimeMillis()));
        return XL.get32MD5(time + loginUserCode).toUpperCase();
    }
}
