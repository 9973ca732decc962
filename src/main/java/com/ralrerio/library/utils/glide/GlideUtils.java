/*
 * Static wrappers around Glide that load an image into an ImageView from a URL, a file path, a
 * File or a resource id. Every call goes through the application context, which is read once from
 * XLApplication when the class loads, so no activity is needed to load an image. Most variants
 * center-crop; the radius and circle variants apply their own transform instead.
 */
package com.ralrerio.library.utils.glide;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ralrerio.library.ui.XLApplication;

import java.io.File;

public class GlideUtils {

    private static Context mContext;

    static {
        // The context is read only once, at class load, so XLApplication must already be set up
        // before the first image call.
        mContext = XLApplication.getInstance();
    }

    /**
     * 加载网络图片
     */
    public static void load(String url, ImageView image) {
        Glide.with(mContext).load(url).centerCrop().into(image);
    }

    /**
     * 加载SD卡图片
     */
    public static void loadSdcard(String url, ImageView image) {
        Glide.with(mContext).load("file:///" + url).centerCrop().into(image);
    }

    /**
     * 加载文件图片
     */
    public static void load(File file, ImageView image) {
        Glide.with(mContext).load(file).centerCrop().into(image);
    }

    public static void load(int resourceid ,ImageView image) {
        Glide.with(mContext).load(resourceid).centerCrop().into(image);
    }

    public static void load(String url, int defaultPic , ImageView image) {
        // The default picture is used only when loading fails, not as a placeholder.
        Glide.with(mContext).load(url).error(defaultPic).centerCrop().into(image);
    }

    public static void load(int res , int defaultPic , ImageView image) {
        Glide.with(mContext).load(res).error(defaultPic).centerCrop().into(image);
    }

    public static void load(Context context, String url, ImageView image) {
        Glide.with(mContext).load(url).centerCrop().into(image);
    }

    public static void load(Context context, int res, ImageView image) {
        Glide.with(mContext).load(res).centerCrop().into(image);
    }

    public static void load(Context context, String url,int defaultPic, ImageView image) {
        // Here the same picture serves as both the placeholder while loading and the error image.
        Glide.with(mContext).load(url).error(defaultPic).placeholder(defaultPic).centerCrop().into(image);
    }
    
    public static void load(Context context, String url, int errorImage , int placeholderImage , ImageView imageView) {
    		Glide.with(mContext).load(url).error(errorImage).placeholder(placeholderImage).centerCrop().into(imageView);
    }
    
    public static void loadWithRadius(Context context, String url ,int defaultPic ,int radius  , ImageView image) {
    		// Rounds the corners by the given radius through GlideRoundTransform, which receives
    		// the caller's context.
    		Glide.with(mContext).load(url).error(defaultPic)
    		.transform(new GlideRoundTransform(context, radius))
    		.into(image);
    }
    
    public static void loadWithCircle(Context context,String url ,int defaultImage , ImageView imageView) {
    	Glide.with(mContext).load(url)
    		.error(defaultImage)
    		.placeholder(defaultImage)
			.transform(new GlideCircleTransform(context))
    		.into(imageView);
    }
    
	public static void loadWithCircle(Context context, int res ,  ImageView imageView) {
	     // The same resource also serves as the placeholder and the error image.
	     Glide.with(mContext).load(res)
	        .error(res)
	        .placeholder(res)
	        .transform(new GlideCircleTransform(context))
	        .into(imageView);
    }

    public static void load(Context context, int resourceId, int error_image, ImageView image) {
        Glide.with(mContext).load(resourceId).error(error_image).centerCrop().into(image);
    }

    public static void loadSdcard(Context context, String image, ImageView image2) {
        Glide.with(mContext).load("file:///" + image).centerCrop().into(image2);
    }
}
