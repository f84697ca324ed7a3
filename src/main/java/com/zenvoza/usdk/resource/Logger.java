/*
 * Writes debug-level logcat lines, under the zenvoza tag unless another tag is given, and only
 * after setDebug(true); debug starts false, so nothing is logged by default.
 */
package com.zenvoza.usdk.resource;

import android.util.Log;

public class Logger {

    private static final String TAG = "zenvoza";

    private static boolean debug;

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static void log(String msg) {
        log(TAG, msg);
    }

    public static void log(String tag, String msg) {
        if (debug) {
            Log.d(tag, msg);
        }
    }
}
