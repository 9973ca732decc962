package com.ralrerio.library.utils;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Loads an image URL or file path into an ImageView with Glide, showing defaultRes while loading
 * and when the address is empty or fails.
 */
public class ImageLoad {

    public static void displayImage(String url, ImageView imageView, int defaultRes) {
        // Blank text counts as empty as well. The clear cancels any pending load, so an older
        // request cannot later overwrite the default image.
        if (XL.isEmpty(url)) {
            Glide.clear(imageView);
            imageView.setImageResource(defaultRes);
            return;
        }
        // Uses the application context, so the request is not tied to any activity's lifecycle.
        Glide.with(imageView.getContext().getApplicationContext())
                .load(url)
                .placeholder(defaultRes)
                .error(defaultRes)
                .dontAnimate()
                .into(imageView);
    }
}
