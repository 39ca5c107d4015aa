/*
 * A static front for android.util.Log. Debug, info, warn and error each have a short method (d, i,
 * w, e) that calls Log, and longer aliases forward to those, so editing a short method changes its
 * aliases too. verbose calls Log.v directly.
 */
package com.fenvidor.pdf.camera.scanner.util;

import android.util.Log;

/**
 * Log output through android.util.Log. A null message is logged as "null".
 */
public class Logger {

    public static void verbose(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    /**
     * log is a second alias for debug level, next to debug.
     */
    public static void log(String tag, String msg) {
        d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void warn(String tag, String msg) {
        w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, Throwable e) {
        // The throwable's toString becomes the message, and passing the throwable again makes Log
        // append its stack trace.
        Log.e(tag, String.valueOf(e), e);
    }

    public static void e(String tag, String msg, Throwable e) {
        Log.e(tag, String.valueOf(msg), e);
    }

    public static void error(String tag, String msg) {
        e(tag, msg);
    }

    public static void error(String tag, Throwable e) {
        e(tag, e);
    }

    public static void error(String tag, String msg, Throwable e) {
        e(tag, msg, e);
    }

    /**
     * Same output as error(tag, throwable).
     */
    public static void logThrowable(String tag, Throwable e) {
        e(tag, e);
    }
}
