/*
 * Thin static wrappers that send the tracker's messages to android.util.Log at verbose, debug,
 * warning and error levels, each under the TAG below.
 */
package com.galnelix.tracker;

import android.util.Log;

/**
 * The tracker's log lines, all under one tag.
 */
final class AdsLog {
    private static final String TAG = "Tracker";

    public static void v(final String message) {
        Log.v(TAG, message);
    }

    public static void d(final String message) {
        Log.d(TAG, message);
    }

    public static void w(final String message) {
        Log.w(TAG, message);
    }

    /**
     * Passing the throwable lets Log append its stack trace.
     */
    public static void w(final String message, final Throwable throwable) {
        Log.w(TAG, message, throwable);
    }

    public static void e(final String message, final Throwable throwable) {
        Log.e(TAG, message, throwable);
    }
}
