/*
 * Runnable posted on the helper's handler that passes the last reply's command code and bytes to
 * the event listener, if one is set.
 */
package com.jalmerel.healthpedometer.bluetoothle;

class DataReadNotifier implements Runnable {
    final BluetoothLeHelper helper;
    public int command;
    public byte[] data;

    DataReadNotifier(BluetoothLeHelper helper) {
        this.helper = helper;
    }

    @Override
    public void run() {
        if (helper.eventListener != null) {
            helper.eventListener.onDataRead(command, data);
        }
    }
}
