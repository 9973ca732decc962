/*
 * Fills the views inside an item view from a data object by matching view tags to JSON keys or
 * field names. An image view takes an Integer as a resource id and any other value as a Glide URL,
 * and a text view takes the value's string form.
 */
package com.ralrerio.library.utils;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ralrerio.library.utils.glide.GlideUtils;

import java.lang.reflect.Field;
import java.util.Set;

/**
 * 注入工具类，通过view的tag填充对应数据, 只适用于adapter或view中，
 * 支持注入JSONObject对象（tag为key，value为数据）或其他实体类对象（tag为key，value为数据）
 */
public class XLInject {

	/**
	 * 通过tag标签自动化注入数据
	 * 支持(ImageView, TextView)
	 * @param itemView
	 * @param obj
	 */
	@SuppressWarnings("all")
	public static void injectByTag(View itemView, Object obj) {
		try {
			if (obj instanceof JSONObject) {
				Set<String> values = ((JSONObject) obj).keySet();
				for (String key : values) {
					setValue(itemView.findViewWithTag(key), ((JSONObject) obj).get(key));
				}
			}else {
				// Only fields declared by the object's own class are read, not inherited ones; for
				// example, field "name" fills the view tagged "name".
				Field[] declaredFields = obj.getClass().getDeclaredFields();
				for (Field field : declaredFields) {
					field.setAccessible(true);
					Object val = field.get(obj);
					setValue(itemView.findViewWithTag(field.getName()), val);
				}
			}
		} catch (IllegalAccessException e) {
			XL.e("数据对象查找失败");
			e.printStackTrace();
		}
	}

	/**
	 * 填充数据到相应的view
	 * @param parent
	 * @param val
	 */
	public static void setValue(View parent, Object val) {
		// A null view matches neither branch and is skipped; a null value throws on toString and
		// is only logged.
		try {
			if (parent instanceof ImageView) {
				if (val instanceof Integer) {
					((ImageView)parent).setImageResource(Integer.parseInt(val.toString()));
				} else { // 当为对象时，通过GlideUtils加载图片
					GlideUtils.load(val.toString(), ((ImageView)parent));
				}
			} else if (parent instanceof TextView) {
				((TextView)parent).setText(val.toString());
			}
		} catch (Exception e) {
			XL.e("数据注入失败");
			e.printStackTrace();
		}
	}

}
