package com.jalmerel.healthpedometer.util;

import com.bratemex.android.network.util.GJUtil;
import com.jalmerel.base.HealthApplication;

/**
 * The phone's network state.
 */
public class NetworkUtils {

    public static boolean isNetAvailable() {
        return GJUtil.getNetType(HealthApplication.getAppContext()) != GJUtil.NET_NONE;
    }

    public static boolean isWIFI() {
        return GJUtil.getNetType(HealthApplication.getAppContext()) == GJUtil.NET_WIFI;
    }
}
