/*
 * When run, passes one matching scan result to the DeviceListDialog callback's onFoundDevice;
 * onLeScan posts it only when the callback is set.
 */
package com.jalmerel.healthpedometer.ui.view;

import com.jalmerel.healthpedometer.home.DeviceInfo;

class FoundDeviceRunnable implements Runnable {
    final DeviceListDialog dialog;
    private final DeviceInfo device;

    FoundDeviceRunnable(DeviceListDialog dialog, DeviceInfo device){
        this.dialog = dialog;
        this.device = device;

    }

    @Override
    public void run() {
        dialog.callback.onFoundDevice(device);
    }

}
