package com.jalmerel.healthpedometer.util;

import android.os.Environment;

public class SdCardUtils {

    /** True when external storage is mounted read-write. */
    public static boolean isSDCardExist() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
