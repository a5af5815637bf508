package com.zenvolia.util;

import android.util.Log;

/**
 * Static wrappers over android.util.Log.
 */
public class LogUtils {

    public static String makeLogTag(Class<?> cls) {
        // Only the simple name is used, so same-named classes in different packages share a tag.
        return cls.getSimpleName();
    }

    public static void LOGD(String tag, String message) {
        Log.d(tag, message);
    }

    public static void LOGD(String tag, String message, Throwable cause) {
        Log.d(tag, message, cause);
    }

    public static void LOGE(String tag, String message) {
        Log.e(tag, message);
    }

    public static void LOGE(String tag, String message, Throwable cause) {
        Log.e(tag, message, cause);
    }
}
