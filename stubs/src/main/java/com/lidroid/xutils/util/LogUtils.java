// Working replacement for the xUtils 2 class LogUtils, which no registry serves: only the members this app calls.
package com.lidroid.xutils.util;

import android.util.Log;

/** Writes to android.util.Log under one fixed tag. */
public class LogUtils {

    private static final String TAG = "xUtils";

    private LogUtils() {
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String msg, Throwable tr) {
        Log.e(TAG, String.valueOf(msg), tr);
    }
}
