/*
 * Keeps asking the dialog's adapter to enable Bluetooth, reposting itself every two seconds on the
 * dialog's handler until enable returns true.
 */
package com.jalmerel.healthpedometer.ui.view;

class EnableBluetoothRunnable implements Runnable{
    final BluetoothDeviceListDialog dialog;

    EnableBluetoothRunnable(BluetoothDeviceListDialog dialog){
        this.dialog = dialog;

    }

    @Override
    public void run() {
        // retry until the adapter accepts the enable request
        if(!dialog.bluetoothAdapter.enable())
            dialog.handler.postDelayed(this, 2000);
    }

}
