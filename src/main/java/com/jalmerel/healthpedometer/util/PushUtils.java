package com.jalmerel.healthpedometer.util;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Remembers whether the push channel is bound (set by the push receiver's bind callback).
 */
public class PushUtils {
    private static final String KEY_BIND = "push_has_bind";

    public static boolean hasBind(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_BIND, false);
    }

    public static void setBind(Context context, boolean bind) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(KEY_BIND, bind)
                .commit();
    }
}
