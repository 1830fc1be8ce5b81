/*
 * Sends info and error messages to Android's Log under one fixed tag, while d discards its
 * message.
 */
package com.cynetix.lguiab.util;

import android.util.Log;

public class Logger {
    private static final String TAG = "LGU_IAB";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    // debug logging is disabled
    public static void d(String msg) {
    }
}
