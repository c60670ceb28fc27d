package com.bratemex.android.util;

import android.util.Log;

public class KLog {

    /**
     * Off by default, so every logging call is a no-op returning 0 until setDebug(true).
     */
    private static boolean isDebug = false;

    /*
     * Drop all the instance to prevent creating it
     */
    private KLog() {

    }

    public static int d(String tag, String msg) {
        return isDebug ? Log.d(tag, msg) : 0;
    }

    public static int e(String tag, String msg) {
        return isDebug ? Log.e(tag, msg) : 0;
    }

    public static int e(String tag, String msg, Throwable tr) {
        return isDebug ? Log.e(tag, msg, tr) : 0;
    }

    public static int i(String tag, String msg) {
        return isDebug ? Log.i(tag, msg) : 0;
    }

    /*
     * Enable or disable debug mode.
     * 
     * @param debug set debug mode to true or not.
     */
    public static void setDebug(boolean debug) {
        // A single static switch that changes logging for all callers at once.
        isDebug = debug;
    }

    public static int v(String tag, String msg) {
        return isDebug ? Log.v(tag, msg) : 0;
    }

    public static int w(String tag, String msg) {
        return isDebug ? Log.w(tag, msg) : 0;
    }

}
