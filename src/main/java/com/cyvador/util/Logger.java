/*
 * Static pass-throughs to android.util.Log at debug, info, warn and verbose level. log and verbose
 * both write at verbose level.
 */
package com.cyvador.util;

import android.util.Log;

/**
 * The app's log wrapper over android.util.Log.
 */
public class Logger {

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void log(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void verbose(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }
}
