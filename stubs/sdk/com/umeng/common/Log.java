// Stand-in for the umeng SDK's com.umeng.common.Log (not the real SDK): writes to android.util.Log
// only while LOG is true.
package com.umeng.common;

public class Log {
    public static boolean LOG = false;

    public static void b(String tag, String msg) {
        if (LOG) android.util.Log.i(tag, msg);
    }

    public static void b(String tag, String msg, Throwable t) {
        if (LOG) android.util.Log.i(tag, msg, t);
    }

    public static void c(String tag, String msg) {
        if (LOG) android.util.Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        if (LOG) android.util.Log.e(tag, msg);
    }
}
