package com.jalmerel.healthpedometer.bluetoothle.libary.device;

import android.bluetooth.BluetoothDevice;

import java.util.Arrays;

/**
 * One LE scan result: the remote device with the rssi, raw advertisement (scan record) and
 * receive time reported with it.
 */
public class BluetoothLeDevice {
    protected final BluetoothDevice device;
    protected final int rssi;
    protected final byte[] scanRecord;
    protected final long timestamp;

    public BluetoothLeDevice(BluetoothDevice device, int rssi, byte[] scanRecord, long timestamp) {
        this.device = device;
        this.rssi = rssi;
        this.scanRecord = scanRecord == null ? new byte[0] : scanRecord;
        this.timestamp = timestamp;
    }

    protected BluetoothLeDevice(BluetoothLeDevice other) {
        this(other.device, other.rssi, other.scanRecord, other.timestamp);
    }

    public String getName() {
        return device.getName();
    }

    public String getAddress() {
        return device.getAddress();
    }

    public byte[] getScanRecord() {
        return scanRecord;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + " [name=" + getName() + ", address=" + getAddress()
                + ", rssi=" + rssi + ", timestamp=" + timestamp + ", scanRecord="
                + Arrays.toString(scanRecord) + "]";
    }
}
