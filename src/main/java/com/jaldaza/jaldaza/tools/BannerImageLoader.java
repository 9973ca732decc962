/*
 * Loads banner slides with Glide, centre-cropped, through the application context, so each load
 * follows the application's lifecycle rather than the hosting screen's.
 */
package com.jaldaza.jaldaza.tools;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.youth.banner.loader.ImageLoader;

/**
 * 轮播图的图片加载（Glide）：图片可以是图片资源 id（Integer）或网址/路径（String）。
 */
public class BannerImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        // An Integer goes to Glide as a resource id and any other non-null object as its string
        // form; null leaves the view as it was.
        if (path instanceof Integer) {
            Glide.with(context.getApplicationContext()).load((Integer) path).centerCrop().into(imageView);
        } else if (path != null) {
            Glide.with(context.getApplicationContext()).load(String.valueOf(path)).centerCrop().into(imageView);
        }
    }
}
