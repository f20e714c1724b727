/*
 * Reads and writes values in one private preferences file, choosing the typed call from the
 * runtime type of the value being saved or of the default being read. A Double, which
 * SharedPreferences cannot hold, is written as text by saveData and parsed back by getData when
 * the default is a Double. Writes are applied asynchronously, while removeAll commits at once.
 */
package com.garnorio.xiuxianba.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用的 SharedPreferences 读写（文件 save_file_name）。
 * Values are stored by their runtime type; a Double is kept as its text so no digits are lost.
 */
public class FreebarSharedPreferences {

    /** 保存在手机里的文件名 */
    public static final String FILE_NAME = "save_file_name";

    /**
     * 保存数据：String、Integer、Long、Boolean、Float、Double；null 删除该键，其它对象存为其字符串
     */
    public static void saveData(Context context, String key, Object data) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // A null value removes the key, so a later getData returns its default.
        if (data == null) {
            editor.remove(key);
        } else if (data instanceof Integer) {
            editor.putInt(key, (Integer) data);
        } else if (data instanceof Boolean) {
            editor.putBoolean(key, (Boolean) data);
        } else if (data instanceof String) {
            editor.putString(key, (String) data);
        } else if (data instanceof Float) {
            editor.putFloat(key, (Float) data);
        } else if (data instanceof Long) {
            editor.putLong(key, (Long) data);
        } else if (data instanceof Double) {
            // For example 0.1 is stored as "0.1" and read back with Double.valueOf.
            editor.putString(key, String.valueOf(data));
        } else {
            editor.putString(key, String.valueOf(data));
        }
        // apply returns at once and writes to disk in the background.
        editor.apply();
    }

    /**
     * 读取数据，类型由默认值的类型决定
     *
     * @param defValue 键不存在时返回的值
     */
    public static Object getData(Context context, String key, Object defValue) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        // The default's type picks the getter; reading a key with a getter of another type throws
        // ClassCastException.
        if (defValue instanceof Integer) {
            return sharedPreferences.getInt(key, (Integer) defValue);
        } else if (defValue instanceof Boolean) {
            return sharedPreferences.getBoolean(key, (Boolean) defValue);
        } else if (defValue instanceof Float) {
            return sharedPreferences.getFloat(key, (Float) defValue);
        } else if (defValue instanceof Long) {
            return sharedPreferences.getLong(key, (Long) defValue);
        } else if (defValue instanceof Double) {
            String value = sharedPreferences.getString(key, null);
            return value == null ? defValue : Double.valueOf(value);
        } else {
            // A null default returns null for a missing key; any other default is passed as its
            // text.
            return sharedPreferences.getString(key, defValue == null ? null : defValue.toString());
        }
    }

    /**
     * 清空给定的 SharedPreferences
     */
    public static void removeAll(SharedPreferences sharedPreferences) {
        // commit writes synchronously, so the file is cleared when this returns.
        sharedPreferences.edit().clear().commit();
    }
}
