package com.jalmerel.healthpedometer.util;

import android.content.Context;

import com.jalmerel.healthpedometer.location.LocationService;

public class GpsUtil {

    /** True when the GPS location provider is switched on. */
    public static boolean isGpsEnable(Context context) {
        return LocationService.isGPSOpen(context);
    }
}
