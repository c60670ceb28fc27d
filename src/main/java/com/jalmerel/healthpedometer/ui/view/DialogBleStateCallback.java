/*
 * Receives the result of BluetoothLeHelper's enable request and posts it, as a BleStateRunnable,
 * onto the dialog's handler so the dialog is updated on that thread.
 */
package com.jalmerel.healthpedometer.ui.view;

import com.jalmerel.healthpedometer.bluetoothle.OnAbleListener;

class DialogBleStateCallback implements OnAbleListener {

    final DeviceListDialog dialog;

    DialogBleStateCallback(DeviceListDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onAble(final boolean enabled) {
        dialog.handler.post(new BleStateRunnable(this, enabled));
    }
}
