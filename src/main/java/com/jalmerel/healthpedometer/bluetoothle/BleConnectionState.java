/*
 * Connection phases a BluetoothLeManager reports through getConnectionState().
 */
package com.jalmerel.healthpedometer.bluetoothle;

public enum BleConnectionState {
	BLE_DISCONNECTED,
	BLE_CONNECTING,
	BLE_CONNECTED;
}
