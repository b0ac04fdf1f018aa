/*
 * Each method passes its tag, message and, in the three-argument e, the throwable unchanged to the
 * Log method of the same level.
 */
package com.dalnelin.ancokpromotion;

import android.util.Log;

/**
 * The library's log calls, handed on to android.util.Log.
 */
public class LogEx {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}
