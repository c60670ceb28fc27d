package com.jalmerel.healthpedometer.bluetoothle.adapter;

import android.content.Context;

/**
 * LE support check for callers outside the BLE stack; same test as the scan-side helper.
 */
public class BluetoothAdapterHelper {

    public static boolean isBluetoothLeSupported(Context context) {
        return com.jalmerel.healthpedometer.bluetoothle.scan.BluetoothAdapterHelper
                .isBluetoothLeSupported(context);
    }
}
