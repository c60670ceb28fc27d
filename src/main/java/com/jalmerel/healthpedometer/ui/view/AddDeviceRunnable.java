/*
 * Adds one scanned device to a DeviceListDialog's list and refreshes its adapter, but skips any
 * address that isAdd already reports as listed; running on the dialog's handler keeps list changes
 * on that one thread.
 */
package com.jalmerel.healthpedometer.ui.view;

import com.jalmerel.healthpedometer.home.DeviceInfo;

class AddDeviceRunnable implements Runnable {
    final DeviceListDialog dialog;
    private final DeviceInfo device;

    AddDeviceRunnable(DeviceListDialog dialog, DeviceInfo device){
        this.dialog = dialog;
        this.device = device;
    }

    @Override
    public void run() {
        if (!dialog.isAdd(device.address)) {
            dialog.devices.add(device);
            dialog.adapter.notifyDataSetChanged();
        }
    }

}
