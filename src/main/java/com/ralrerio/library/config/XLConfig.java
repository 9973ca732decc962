package com.ralrerio.library.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralrerio.library.ui.XLApplication;

/**
 * Small key/value settings store on the application's SharedPreferences. The type of a value is
 * that of the object put (Boolean, Integer, Long, Float, otherwise its String form); get reads with
 * the type of the default given.
 */
public class XLConfig {

    /**
     * Preferences file name; changing it loses all stored values.
     */
    private static final String NAME = "xl_config";

    private static SharedPreferences prefs() {
        return XLApplication.getInstance().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = prefs().edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Other types are stored in their String form and read back only as Strings.
            editor.putString(key, value.toString());
        }
        // apply writes to disk in the background; a get right after already sees the new value.
        editor.apply();
    }

    /**
     * The stored value of key, or defaultValue when there is none (or it was stored with another type).
     */
    public static Object get(String key, Object defaultValue) {
        SharedPreferences prefs = prefs();
        // A missing key returns the default as given, even null.
        if (!prefs.contains(key)) return defaultValue;
        try {
            if (defaultValue instanceof Boolean) {
                return prefs.getBoolean(key, (Boolean) defaultValue);
            } else if (defaultValue instanceof Integer) {
                return prefs.getInt(key, (Integer) defaultValue);
            } else if (defaultValue instanceof Long) {
                return prefs.getLong(key, (Long) defaultValue);
            } else if (defaultValue instanceof Float) {
                return prefs.getFloat(key, (Float) defaultValue);
            } else {
                // A null or non-primitive default reads the value as a String.
                return prefs.getString(key, defaultValue == null ? null : defaultValue.toString());
            }
        } catch (ClassCastException e) {
            return defaultValue;
        }
    }
}
