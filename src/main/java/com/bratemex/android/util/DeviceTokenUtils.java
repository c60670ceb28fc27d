package com.bratemex.android.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * Stable per-device id: Settings.Secure.ANDROID_ID, or, where that is missing or the known
 * shared emulator/buggy value, a random UUID generated once and kept in preferences.
 */
public class DeviceTokenUtils {
    private static final String PREFS = "device_token";
    private static final String KEY = "token";
    private static final String BROKEN_ANDROID_ID = "9774d56d682e549c";

    public static synchronized String getDeviceToken(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(id) && !BROKEN_ANDROID_ID.equals(id)) {
            return id;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        id = prefs.getString(KEY, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(KEY, id).commit();
        }
        return id;
    }
}
