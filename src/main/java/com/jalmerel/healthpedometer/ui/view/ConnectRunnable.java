/*
 * When run, reports the dialog's searched target address, with the name from the matching scan
 * result, to the callback's onConnectDevice.
 */
package com.jalmerel.healthpedometer.ui.view;

class ConnectRunnable implements Runnable {
    final DeviceListDialog dialog;
    private final String name;

    ConnectRunnable(DeviceListDialog dialog, String name) {
        this.dialog = dialog;
        this.name = name;
    }

    @Override
    public void run() {
        dialog.callback.onConnectDevice(dialog.targetAddress, name);
    }
}
