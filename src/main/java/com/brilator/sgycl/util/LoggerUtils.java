/*
 * Writes through android.util.Log at info, debug and error levels. Every method uses the fixed tag
 * except the two-argument i. String.valueOf turns a null message into the text null before it
 * reaches Log.
 */
package com.brilator.sgycl.util;

import android.util.Log;

/**
 * The app's logger: a thin wrapper over android.util.Log with one default tag.
 */
public class LoggerUtils {

    private static final String TAG = "sgycl";

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void d(int msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
