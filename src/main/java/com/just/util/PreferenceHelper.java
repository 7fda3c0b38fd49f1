package com.just.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

/**
 * PreferenceHelper系统偏好设置助手类
 * 用于简化Android系统偏好设置（SharedPreferences）的读写操作
 * 提供多种数据类型的存取方法和更好的版本兼容性处理
 */
public final class PreferenceHelper {
    /**
     * 获取SharedPreferences实例
     * 根据Android版本使用不同的模式，以获得更好的兼容性
     * @param context Android上下文对象
     * @return SharedPreferences实例
     */
    @SuppressLint("InlinedApi")
    private static SharedPreferences getPrefs(Context context) {
        // With MODE_MULTI_PROCESS a fresh getSharedPreferences call reloads the file if another
        // process changed it. Below API 11 plain private mode is used.
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            // 在Android 3.0以下版本使用默认模式
            return context.getApplicationContext().getSharedPreferences(
                    "pusmsg", Context.MODE_PRIVATE);
        } else {
            // 在Android 3.0及以上版本使用多进程模式
            return context.getApplicationContext().getSharedPreferences(
                    "pusmsg", Context.MODE_MULTI_PROCESS);
        }
    }

    /**
     * 根据不同的数据类型将键值对存入偏好设置
     * 支持Integer、String和Boolean类型的数据存取
     * @param context Android上下文对象
     * @param key 存储键名
     * @param value 要存储的值，支持Integer、String和Boolean类型
     */
    public static void putValue(Context context, String key, Object value) {
        // Values of other types are ignored, but commit still runs.
        SharedPreferences.Editor editor = PreferenceHelper.getPrefs(context).edit();
        // 根据值的类型选择不同的存取方法
        if (value instanceof Integer) {
            String errMsg = "key-----------------------:" + key + " value:"
                    + value;
            editor.putInt(key, (Integer) value);
        } else if (value instanceof String) {
            editor.putString(key, String.valueOf(value));
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, Boolean.parseBoolean(value.toString()));
        }
        // commit writes synchronously and blocks the calling thread until the value is stored.
        editor.commit();
    }

    /**
     * 从偏好设置中获取整型值
     * @param context Android上下文对象
     * @param key 存储键名
     * @param defaultValue 默认值，当键不存在时返回
     * @return 存储的整型值或默认值
     */
    public static int getInt2(Context context, String key, int defaultValue) {
        SharedPreferences sharedPreferences = PreferenceHelper
                .getPrefs(context);
        // getInt throws ClassCastException if the key holds a value that is not an int.
        return sharedPreferences.getInt(key, defaultValue);
    }

    /**
     * 从偏好设置中获取字符串值
     * @param context Android上下文对象
     * @param key 存储键名
     * @param defaultValue 默认值，当键不存在时返回
     * @return 存储的字符串值或默认值
     */
    public static String getString2(Context context, String key,
                                    String defaultValue) {
        SharedPreferences sharedPreferences = PreferenceHelper
                .getPrefs(context);
        // getString throws ClassCastException if the key holds a value that is not a String.
        return sharedPreferences.getString(key, defaultValue);
    }
}
