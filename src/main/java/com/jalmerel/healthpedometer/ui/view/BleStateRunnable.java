/*
 * Applies the result of a Bluetooth LE enable request to a DeviceListDialog: it reports the state
 * to the dialog's callback, if one is set, and when enabled it resets the list and starts a fresh
 * scan.
 */
package com.jalmerel.healthpedometer.ui.view;

import com.jalmerel.healthpedometer.R;

class BleStateRunnable implements Runnable {
    final DialogBleStateCallback callback;
    private final boolean enabled;

    BleStateRunnable(DialogBleStateCallback callback, boolean enabled){
        this.callback = callback;
        this.enabled = enabled;

    }

    @Override
    public void run() {
        if (callback.dialog.callback != null)
            callback.dialog.callback.onOpenBlueLe(enabled);
        // The list is cleared and redrawn before startScan, so results from the new scan fill an
        // empty list instead of adding to old entries.
        if (enabled) {
            callback.dialog.setScanningState(true);
            callback.dialog.setTitle(R.string.select_device);
            callback.dialog.devices.clear();
            callback.dialog.adapter.notifyDataSetChanged();
            callback.dialog.bluetoothManager.startScan();
        }
    }

}
