/*
 * Records a camera video of up to ten seconds, lets the user replay it, and then uploads and
 * publishes it as a dynamic post. The record button drives a three-state machine in mCurrentState:
 * waiting, recording and finished. Camera ownership follows the SurfaceView. surfaceCreated opens
 * the camera and starts its preview, and surfaceDestroyed releases it, so hiding or showing the
 * view closes or reopens the camera. A CountDownTimer updates the progress every second and stops
 * recording when ten seconds run out. publish uploads the file, then sendAir posts the DTO,
 * broadcasts it over EventBus and closes the screen.
 */
package com.jaldaza.jaldaza.ui.activity;

import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.RequiresApi;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jaldaza.jaldaza.R;
import com.jaldaza.jaldaza.entity.AnyEvent;
import com.jaldaza.jaldaza.entity.DynamicDTO;
import com.jaldaza.jaldaza.entity.ImageType;
import com.jaldaza.jaldaza.entity.User;
import com.jaldaza.jaldaza.http.Http;
import com.jaldaza.jaldaza.http.XLRequest;
import com.jaldaza.jaldaza.tools.UploadMange;
import com.ralrerio.library.dialog.XLDialog;
import com.ralrerio.library.dialog.view.XLLoadingDialog;
import com.ralrerio.library.entity.TitleBarTheme;
import com.ralrerio.library.ui.XLActivity;
import com.ralrerio.library.utils.XL;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import io.rong.eventbus.EventBus;

import java.io.File;
import java.io.IOException;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 描述: 拍摄视频
 */

@ContentView(R.layout.activity_record_video)
@RequiresApi(api = Build.VERSION_CODES.N)
public class RecordVideo extends XLActivity implements SurfaceHolder.Callback {
    @ViewInject(R.id.surfaceView)private SurfaceView surfaceView;
    private MediaRecorder mediaRecorder;
    /**
     * Set by startRecord to a timestamp-named .mp4 under XL.getStoragePath(). Null means no
     * recording is pending, which surfaceCreated checks before it restarts recording.
     */
    private String videoPath;//视频录制在本地的路径
    @ViewInject(R.id.recordBtn) private ImageView recordBtn;//录制开始按钮
    @ViewInject(R.id.progress) private ProgressBar progress;//进度的显示
    @ViewInject(R.id.publish) private ImageView publish;//发表
    @ViewInject(R.id.secondsText) private TextView secondsText;//进度的提示文字
    @ViewInject(R.id.player)private JCVideoPlayerStandard player;
    private int current = 0;//当前时长 0-10
    /**
     * Used both as the timer length in seconds and as the progress bar maximum, so progress runs
     * from 0 to 10.
     */
    private final static int COUNT_DOWN_TIME = 10;//预设的最大时长    单位秒
    private CountDownTimer timer;
    private DynamicDTO dynamicDTO;
    /**
     * Opened in surfaceCreated, and released and nulled in surfaceDestroyed or on re-record.
     * startRecord goes no further than the view changes while it is null.
     */
    private Camera camera;
    @ViewInject(R.id.videoBack)private ImageView videoBack;
    private static final int STATE_WAIT_RECORD = 0;//停止状态
    private static final int STATE_RECORDING = 1;//录制中
    private static final int STATE_RECORD_FINISH = 2;//录制结束
    /**
     * Starts at STATE_WAIT_RECORD. A click moves WAIT to RECORDING, RECORDING to FINISH, and
     * FINISH back to RECORDING with a fresh file.
     */
    private int mCurrentState = 0;
    private SurfaceHolder mSurfaceHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        steep = false;
    }


    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitleBarTheme(TitleBarTheme.HideSelf);
    }

    @Override
    protected void initData() {
        initSuface();
        initTimer();
    }

    private void initSuface() {
        SurfaceHolder holder = surfaceView.getHolder();//获得surfaceHolder引用
        surfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);//设置类型
        // Registering this activity as the callback is what makes surfaceCreated open the camera
        // once the surface exists.
        holder.addCallback(this); //holder加入回调接口
        // Fixes the surface buffer at 176 by 144 pixels whatever the view's size on screen; the
        // recorder's output size is set separately in startRecord.
        surfaceView.getHolder().setFixedSize(176, 144); //设置分辨率
        surfaceView.getHolder().setKeepScreenOn(true);//设置屏幕常亮
    }

    private void initTimer() {
        progress.setMax(COUNT_DOWN_TIME);
        timer = new CountDownTimer(COUNT_DOWN_TIME * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                progress.setVisibility(View.VISIBLE);
                secondsText.setVisibility(View.VISIBLE);
                // The cast binds to millisUntilFinished before the division, so with 7000 ms left
                // this gives 7000 / 1000 = 7 and progress 10 - 7 = 3.
                progress.setProgress(COUNT_DOWN_TIME - (int) millisUntilFinished / 1000);
                secondsText.setText(COUNT_DOWN_TIME - (int) millisUntilFinished / 1000 + "s");
            }

            @Override
            public void onFinish() {
                // Reaching the full ten seconds stops recording automatically.
                stopRecord();
            }
        };
    }

    @Override
    protected void initListener() {
        recordBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (mCurrentState) {
                    case STATE_WAIT_RECORD:
                        mCurrentState = STATE_RECORDING;
                        startRecord();
                        break;
                    case STATE_RECORDING:
                        mCurrentState = STATE_RECORD_FINISH;
                        stopRecord();
                        break;
                    case STATE_RECORD_FINISH:
                        // Re-recording releases the old recorder and camera, deletes the previous
                        // file and clears videoPath. startRecord then returns early because camera
                        // is null. Making the SurfaceView visible again lets surfaceCreated reopen
                        // the camera, and since the state is RECORDING with no path, it calls
                        // startRecord.
                        mCurrentState = STATE_RECORDING;
                        mediaRecorder.release();
                        if (camera != null) {
                            camera.stopPreview();
                            camera.release();
                            camera = null;
                        }
                        deleteRecordVideo();
                        videoPath = null;
                        startRecord();
                        break;
                }
            }
        });
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The local recording is deleted on exit whether or not it was published.
        deleteRecordVideo();
        if (mediaRecorder != null) {
            mediaRecorder.release();
            mediaRecorder = null;
        }
        if (timer != null) {
            timer.cancel();
        }
    }

    private void startRecord() {
        try {
            // These view changes switch the screen from playback back to live preview before any
            // recording starts.
            player.setVisibility(View.GONE);
            surfaceView.setVisibility(View.VISIBLE);
            publish.setVisibility(View.GONE);
            videoBack.setVisibility(View.GONE);
            if (camera == null) {
                return;//相机在surfaceCreated中重新打开后再开始录制
            }
            timer.start();
            progress.setVisibility(View.VISIBLE);
            recordBtn.setImageResource(R.mipmap.video_pause);

            File videoFile = new File(XL.getStoragePath(), System.currentTimeMillis() + ".mp4");
            videoPath = videoFile.getAbsolutePath();
            mediaRecorder = new MediaRecorder();// 创建mediaRecorder对象
            // The camera must be unlocked before MediaRecorder.setCamera so the recorder can take
            // it over.
            camera.unlock();
            // 设置录制视频使用的Camera(相机)
            mediaRecorder.setCamera(camera);
            // 设置录制视频手机拍摄角度
            mediaRecorder.setOrientationHint(90);
            // 设置录制音频源为麦克风
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            // MediaRecorder needs its sources set before setOutputFormat, and the format before
            // the encoders, video size, frame rate and output file. prepare must follow all of
            // them and come before start.
            mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);// 设置录制视频源为Camera(相机)
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);// 设置视频输出的格式
            // Output is 320 by 240 at 5 frames per second with AMR-NB audio in a 3GP container,
            // even though the file name ends in .mp4.
            mediaRecorder.setVideoSize(320, 240); // 设置录制的视频分辨率
            mediaRecorder.setVideoFrameRate(5);//这里设置帧数
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            // 设置视频编码格式
            mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            mediaRecorder.setOutputFile(videoFile.getAbsolutePath());//设置所录制的视频文件保存位置
            mediaRecorder.setPreviewDisplay(surfaceView.getHolder().getSurface());//为mediaRecorder指定使用SurfaceView来预览视频
            mediaRecorder.prepare();// 准备
            mediaRecorder.start();// 开始录制
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    private void stopRecord() {
        try {
            // Cancelling first keeps onFinish from calling stopRecord again when a click stops
            // early.
            timer.cancel();
            mediaRecorder.setOnErrorListener(null);
            mediaRecorder.setOnInfoListener(null);
            mediaRecorder.setPreviewDisplay(null);
            try {
                // stop throws a RuntimeException when no valid data was captured, as with a very
                // short take; the partial file is then deleted.
                mediaRecorder.stop();
            } catch (RuntimeException e) {
                e.printStackTrace();
                deleteRecordVideo();
            }
            publish.setVisibility(View.VISIBLE);
            videoBack.setVisibility(View.VISIBLE);
            player.setVisibility(View.VISIBLE);
            surfaceView.setVisibility(View.GONE);
            progress.setVisibility(View.GONE);
            secondsText.setVisibility(View.GONE);
            recordBtn.setImageResource(R.mipmap.video_record);
            // Loads the just-recorded file into the player for review. The SurfaceView going GONE
            // destroys its surface, so surfaceDestroyed releases the camera.
            player.setUp(videoPath, 0, "");

        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    private void deleteRecordVideo() {
        if (videoPath != null) {
            File temp = new File(videoPath);
            if (temp.exists()) {
                temp.delete();
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceHolder = holder;
        // With no argument this opens the first back-facing camera, or returns null if there is
        // none, in which case nothing is set up.
        camera = Camera.open();
        if (camera != null) {
            try {
                Camera.Parameters parameters = camera.getParameters();
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                // Rotates the preview 90 degrees, matching the orientation hint of 90 given to the
                // recorder.
                camera.setDisplayOrientation(90);
                camera.setParameters(parameters);
                camera.setPreviewDisplay(holder);//SurfaceView
                camera.startPreview();//开启预览
                // Continues a re-record begun in the click handler that had to wait for the camera
                // to reopen.
                if (mCurrentState == STATE_RECORDING && videoPath == null) {
                    startRecord();
                }
            } catch (Exception e) {
                e.printStackTrace();
                XL.toastInfo("初始化相机失败");
                finish();
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // startRecord will wait for the next surfaceCreated once the camera is released here.
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * 发表视频
     *
     */
    public void publish(View view) {
        // The loading dialog is dismissed in either upload callback.
        final XLLoadingDialog loadingDialog = XLDialog.showLoading(mContext,"上传视频");
        XL.e("videopath---->>>"+videoPath);
        UploadMange.getInstance().setImageType(ImageType.Video)
                .uploadFile(videoPath, new UploadMange.OnSingleUploadListener() {
                    @Override
                    public void onProgress(int currentSize, int totalSize) {

                    }

                    @Override
                    public void onSuccess(final String result) {
                        // The upload result is posted to the main looper so the dialog and DTO are
                        // handled on the UI thread. result is stored as the DTO's video URL.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                loadingDialog.dismiss();
                                dynamicDTO = new DynamicDTO();
                                dynamicDTO.setLoginUserCode(User.getUser().getLoginUserCode());
                                dynamicDTO.setVideoUrl(result);
                                dynamicDTO.setDynamicTypeCode("DY03");
                                XL.e("videoresult---------->>"+result);
                                // Publishing starts only after the upload succeeds.
                                sendAir();
                            }
                        });
                    }
                    @Override
                    public void onFailure(String error) {
                        loadingDialog.dismiss();
                        XL.toastInfo("视频上传失败");
                    }
                });
    }

    /**
     * 发表视频动态
     */
    private void sendAir() {
        // On code 1 the DTO is filled with the current user's name and photo, the code returned in
        // message, a display time and a count of 1. It is then posted as an "air_add" AnyEvent on
        // the default EventBus, and the activity closes.
        final XLLoadingDialog mLoading = XLDialog.showLoading(mContext,"正在发表");
        XLRequest.publishAir(dynamicDTO, new Http.OnHttpListener() {
            @Override
            public void onSuccess(String response) {
                mLoading.dismiss();
                try {
                    JSONObject jsonObject = JSON.parseObject(response);
                    // Any code other than 1, including 0 when the field is missing, shows a
                    // failure toast; a parse exception does the same.
                    int code = jsonObject.getIntValue("code");
                    if (code == 1) {
                        dynamicDTO.setLoginUserName(User.getUser().getLoginUserName());
                        dynamicDTO.setUserPhoto(User.getUser().getUserPhoto());
                        dynamicDTO.setDynamicCode(jsonObject.getString("message"));
                        dynamicDTO.setTimes("刚刚");
                        dynamicDTO.setNumber(1);

                        AnyEvent anyEvent = new AnyEvent();
                        anyEvent.action = "air_add";
                        anyEvent.obj = dynamicDTO;
                        EventBus.getDefault().post(anyEvent);
                        finish();
                    } else {
                        XL.toastInfo("发表失败");
                    }
                } catch (Exception e) {
                    XL.toastInfo("发表失败");
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errorCode, String describe) {
                mLoading.dismiss();
                // Re-enables the title bar's right text view before the failure toast.
                rightText.setEnabled(true);
                XL.toastInfo("发表失败");
            }
        });
    }

    /**
     * Closes the screen; onDestroy then deletes any local recording.
     */
    public void videoBack(View view) {
        finish();
    }
}
