/*
 * Adapter scan callback that wraps each reported device, signal strength and scan record in a
 * BluetoothLeDevice stamped with the current time, logs it, and forwards it to the helper's scan
 * listener.
 */
package com.jalmerel.healthpedometer.bluetoothle;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.jalmerel.healthpedometer.bluetoothle.libary.device.BluetoothLeDevice;
import com.jalmerel.healthpedometer.bluetoothle.libary.device.IBeaconDevice;
import com.jalmerel.healthpedometer.bluetoothle.libary.util.IBeaconUtils;
import com.jalmerel.healthpedometer.util.LogUtils;

class ScanCallback implements BluetoothAdapter.LeScanCallback {
    final BluetoothLeHelper helper;

    ScanCallback(BluetoothLeHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        BluetoothLeDevice deviceLe = new BluetoothLeDevice(device, rssi, scanRecord,
                System.currentTimeMillis());
        LogUtils.d("BluetoothLeHelper", deviceLe.toString());
        // With no listener set, results are only logged; IBeaconUtils decides which overload
        // receives the device.
        if (helper.scanListener != null) {
            if (IBeaconUtils.isThisAnIBeacon(deviceLe)) {
                helper.scanListener.onLeScan(new IBeaconDevice(deviceLe));
            } else {
                helper.scanListener.onLeScan(deviceLe);
            }
        }
    }
}
