/*
 * Every method writes to logcat through android.util.Log. String.valueOf turns a null message into
 * the text "null", and log(msg) uses the fixed tag "money".
 */
package com.seltalia.money.app.utils;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "money";

    public static void log(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
