/*
 * Callback for the Bluetooth LE list dialog: connect requests, the outcome of enabling Bluetooth
 * LE, and each matching scan result.
 */
package com.jalmerel.healthpedometer.ui.view;

import com.jalmerel.healthpedometer.home.DeviceInfo;

public interface DeviceListCallback {

    public void onConnectDevice(String address, String name);

    public void onOpenBlueLe(boolean isOpen);

    public void onFoundDevice(DeviceInfo deviceInfo);
}
