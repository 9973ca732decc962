/*
 * Static helpers that show a HeaderToast, either with the default look or with a custom icon. Each
 * call builds a new toast from the given context and keeps only the latest one in the shared
 * static field.
 */
package com.ralrerio.library.utils;

import android.content.Context;

import com.ralrerio.library.widget.HeaderToast;

public class ToastUtils {

    private static HeaderToast headerToast;

    /**
     * 显示自定义图标的Toast
     * @param context
     * @param drawableId
     * @param text
     */
    public static void showWithCustomIcon(Context context, int drawableId, String text) {
        headerToast = new HeaderToast(context);
        headerToast.showWithCustomIcon(drawableId, text);
    }

    /**
     * 显示默认成功或失败的Toast
     * @param context
     * @param text
     */
    public static void show(Context context, String text) {
        headerToast = new HeaderToast(context);
        headerToast.show(text);
    }

}
