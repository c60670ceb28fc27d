/*
 * Wraps android.util.Log so each call is gated by a static per-level flag, letting logging be
 * turned off at run time. The five level flags take LOG_CT's value only at class initialization,
 * so assigning LOG_CT alone later changes none of them; setDebug copies one value into all of them
 * at once. PrintMemoryError reports the runtime's heap figures through the error-level path.
 */
package com.bratemex.android.network.util;

import android.util.Log;

/**
 * 调试日志记录
 */
public class GJLog
{
    public static boolean LOG_CT = true;

    public static boolean LOG_D_CONTROL = LOG_CT;

    public static boolean LOG_E_CONTROL = LOG_CT;

    public static boolean LOG_W_CONTROL = LOG_CT;

    public static boolean LOG_V_CONTROL = LOG_CT;

    public static boolean LOG_I_CONTROL = LOG_CT;

    public static void setDebug(boolean flag)
    {
        // LOG_CT is set first so each level flag copies the new value; the flags are public and
        // can still be changed one by one afterwards.
        LOG_CT = flag;
        LOG_D_CONTROL = LOG_CT;
        LOG_E_CONTROL = LOG_CT;
        LOG_W_CONTROL = LOG_CT;
        LOG_V_CONTROL = LOG_CT;
        LOG_I_CONTROL = LOG_CT;
    }

    public static void PrintMemoryError(String str)
    {
        if (LOG_E_CONTROL)
        {
            // Byte counts are divided by 1048576 as floats to give MB with fractions, e.g. a
            // maxMemory of 268435456 bytes prints as 256.0MB.
            final float max = Runtime.getRuntime().maxMemory() / (1024 * 1024f);
            final float total = Runtime.getRuntime().totalMemory() / (1024 * 1024f);
            final float free = Runtime.getRuntime().freeMemory() / (1024 * 1024f);
            // Goes through e(), which checks LOG_E_CONTROL again; the thread id ties the figures
            // to the calling thread.
            e(str, "ThreadID:" + Thread.currentThread().getId() + " maxMemory:" + max + "MB totalMemory:" + total + "MB freeMemory:" + free + "MB");
        }
    }

    // D
    public static void d(String TAG, String msg)
    {
        if (LOG_D_CONTROL)
        {
            Log.d(TAG, msg);
        }
    }

    // E
    public static void e(String TAG, String msg)
    {
        if (LOG_E_CONTROL)
        {
            Log.e(TAG, msg);
        }
    }

    public static void e(String TAG, String msg, Throwable e)
    {
        if (LOG_E_CONTROL)
        {
            Log.e(TAG, msg, e);
        }
    }

    // I
    public static void i(String TAG, String msg)
    {
        if (LOG_I_CONTROL)
        {
            Log.i(TAG, msg);
        }
    }

    // V
    public static void v(String TAG, String msg)
    {
        if (LOG_V_CONTROL)
        {
            Log.v(TAG, msg);
        }
    }

    // W
    public static void w(String TAG, String msg)
    {
        if (LOG_W_CONTROL)
        {
            Log.w(TAG, msg);
        }
    }

    public static void w(String TAG, String msg, Throwable tr)
    {
        if (LOG_W_CONTROL)
        {
            Log.w(TAG, msg, tr);
        }
    }

    public static void w(String TAG, Throwable tr)
    {
        if (LOG_W_CONTROL)
        {
            Log.w(TAG, tr);
        }
    }

    public static final String DEBUG_FILE_NAME = "GJLog.log";

    public static final boolean WRITE_TO_FILE = false;

}
