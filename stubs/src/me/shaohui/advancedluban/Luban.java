// Stand-in for me.shaohui.advancedluban.Luban (AdvancedLuban image compression), written from the
// app's calls: Luban.compress(context, file or files).launch(listener).
// Each image is decoded with an inSampleSize that brings its longer side to at most 1280 px, turned
// upright from its EXIF orientation, and written as a JPEG (quality 60) into
// <cacheDir>/luban_disk_cache/. The work runs on a background thread; onStart, then onSuccess (the
// new files, in the given order) or onError (the first failure) are called on the main thread.
package me.shaohui.advancedluban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Luban {

    /**
     * AdvancedLuban picks target size and JPEG quality from its compression gear, third gear by
     * default. This stub always uses a 1280 px longer side and quality 60.
     */
    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 60;

    private final File mCacheDir;
    private final List<File> mFiles;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private Luban(Context context, List<File> files) {
        mCacheDir = new File(context.getCacheDir(), "luban_disk_cache");
        mFiles = files;
    }

    public static Luban compress(Context context, File file) {
        return new Luban(context, Collections.singletonList(file));
    }

    public static Luban compress(Context context, List<File> files) {
        return new Luban(context, new ArrayList<>(files));
    }

    public void launch(final OnCompressListener listener) {
        listener.onStart();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final File out = compressOne(mFiles.get(0));
                    post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess(out);
                        }
                    });
                } catch (final Exception e) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(e);
                        }
                    });
                }
            }
        }, "luban").start();
    }

    public void launch(final OnMultiCompressListener listener) {
        listener.onStart();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final List<File> outs = new ArrayList<>();
                    for (File file : mFiles) {
                        outs.add(compressOne(file));
                    }
                    post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess(outs);
                        }
                    });
                } catch (final Exception e) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(e);
                        }
                    });
                }
            }
        }, "luban").start();
    }

    private void post(Runnable runnable) {
        mMainHandler.post(runnable);
    }

    private File compressOne(File source) throws IOException {
        if (source == null || !source.isFile()) {
            throw new IOException("图片文件不存在: " + source);
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(source.getAbsolutePath(), bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            throw new IOException("不是图片文件: " + source);
        }
        int sample = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(source.getAbsolutePath(), options);
        if (bitmap == null) {
            throw new IOException("图片无法解码: " + source);
        }
        bitmap = rotate(bitmap, orientationDegrees(source));

        if (!mCacheDir.isDirectory() && !mCacheDir.mkdirs()) {
            throw new IOException("无法创建缓存目录: " + mCacheDir);
        }
        File out = new File(mCacheDir, System.currentTimeMillis() + "_" + Math.abs(source.getAbsolutePath().hashCode()) + ".jpg");
        OutputStream stream = new FileOutputStream(out);
        try {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, stream)) {
                throw new IOException("图片压缩失败: " + source);
            }
        } finally {
            stream.close();
            bitmap.recycle();
        }
        return out;
    }

    private static int orientationDegrees(File file) {
        try {
            int orientation = new ExifInterface(file.getAbsolutePath())
                    .getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException | RuntimeException e) {
            return 0;
        }
    }

    private static Bitmap rotate(Bitmap bitmap, int degrees) {
        if (degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }
}
