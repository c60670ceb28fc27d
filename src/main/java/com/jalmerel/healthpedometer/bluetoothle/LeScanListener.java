/*
 * Receives scan results from ScanCallback: iBeacon advertisements arrive as IBeaconDevice, all
 * others as BluetoothLeDevice.
 */
package com.jalmerel.healthpedometer.bluetoothle;

import com.jalmerel.healthpedometer.bluetoothle.libary.device.BluetoothLeDevice;
import com.jalmerel.healthpedometer.bluetoothle.libary.device.IBeaconDevice;

public interface LeScanListener {
    /**
     * @param device      扫描到的蓝牙设备
     */
  public void onLeScan(BluetoothLeDevice device);
    
    /**
     * @param device       扫描到的iBeacon设备
     */
    public void onLeScan(IBeaconDevice device);
}
