/*
 * Static wrappers over two SharedPreferences held by App: the general store and a separate store
 * for reading style. The same key in the two stores refers to two separate values. Every setter
 * calls commit, which writes to disk on the calling thread before returning. Getters return the
 * default when the key is absent, and reading a key as a different type from the one stored throws
 * ClassCastException.
 */
package com.quamevex.fire.taizhou.util;

import com.quamevex.fire.taizhou.App;

/*
 *  @文件名:   PrefHelper
 *  @描述：    读写偏好设置
 */
public class PrefHelper {

    public static String getString(String key, String defValue) {
        return App.mHReaderPref.getString(key, defValue);
    }

    public static void setString(String key, String defValue) {
        // The second parameter is the value to store, not a default.
        App.mHReaderPref.edit().putString(key, defValue).commit();
    }

    public static int getInt(String key, int defValue) {
        return App.mHReaderPref.getInt(key, defValue);
    }

    public static void setInt(String key, int defValue) {
        App.mHReaderPref.edit().putInt(key, defValue).commit();
    }

    public static long getLong(String key, long defValue) {
        return App.mHReaderPref.getLong(key, defValue);
    }

    public static void setLong(String key, long defValue) {
        App.mHReaderPref.edit().putLong(key, defValue).commit();
    }

    public static float getFloat(String key, float defValue) {
        return App.mHReaderPref.getFloat(key, defValue);
    }

    /**
     * Writes a float to the general store, like the other setters.
     */
    public static void seFloat(String key, float defValue) {
        App.mHReaderPref.edit().putFloat(key, defValue).commit();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return App.mHReaderPref.getBoolean(key, defValue);
    }

    public static void setBoolean(String key, boolean defValue) {
        App.mHReaderPref.edit().putBoolean(key, defValue).commit();
    }

    /**
     * This and the following methods use the reading-style store rather than the general one.
     */
    public static String getReadStyleString(String key, String defValue) {
        return App.mHReaderStylePref.getString(key, defValue);
    }

    public static void setReadStyleString(String key, String defValue) {
        App.mHReaderStylePref.edit().putString(key, defValue).commit();
    }

    public static int getReadStyleInt(String key, int defValue) {
        return App.mHReaderStylePref.getInt(key, defValue);
    }

    public static void setReadStyleInt(String key, int defValue) {
        App.mHReaderStylePref.edit().putInt(key, defValue).commit();
    }

    public static long getReadStyleLong(String key, long defValue) {
        return App.mHReaderStylePref.getLong(key, defValue);
    }

    public static void setReadStyleLong(String key, long defValue) {
        App.mHReaderStylePref.edit().putLong(key, defValue).commit();
    }

    public static float getReadStyleFloat(String key, float defValue) {
        return App.mHReaderStylePref.getFloat(key, defValue);
    }

    public static void setReadStyleFloat(String key, float defValue) {
        App.mHReaderStylePref.edit().putFloat(key, defValue).commit();
    }

    public static boolean getReadStyleBoolean(String key, boolean defValue) {
        return App.mHReaderStylePref.getBoolean(key, defValue);
    }

    public static void setReadStyleBoolean(String key, boolean defValue) {
        App.mHReaderStylePref.edit().putBoolean(key, defValue).commit();
    }
}
