/*
 * Turns each Android GATT callback into an action string posted to the manager's callbackQueue, so
 * the listener sees it on the dispatch thread. Write-complete callbacks also release
 * writeInProgress and drain the next queued write, which keeps one write in flight at a time.
 * Connection changes update connectionState, and a new connection starts service discovery, whose
 * result arrives as another event.
 */
package com.jalmerel.healthpedometer.bluetoothle;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;
import android.os.Build;

class GattEventCallback extends BluetoothGattCallback {
	final BluetoothLeManager manager;

	GattEventCallback(BluetoothLeManager manager) {
		this.manager = manager;
	}

	@Override
	public void onCharacteristicChanged(BluetoothGatt gatt,
										BluetoothGattCharacteristic characteristic) {
		super.onCharacteristicChanged(gatt, characteristic);
		String action = "bluetooth.le.ACTION_CHARACTERISTIC_CHANGED";
		// Notifications carry no status, so 0 is posted.
		manager.postCallback(action, characteristic.getUuid(),characteristic.getValue(),0);
	}

	@Override
	public void onCharacteristicRead(BluetoothGatt gatt,
									 BluetoothGattCharacteristic characteristic, int status) {
		super.onCharacteristicRead(gatt, characteristic, status);
		String action = "bluetooth.le.ACTION_CHARACTERISTIC_READ";
		manager.postCallback(action, characteristic.getUuid(),characteristic.getValue(),status);
	}

	@Override
	public void onCharacteristicWrite(BluetoothGatt gatt,
									  BluetoothGattCharacteristic characteristic, int status) {
		super.onCharacteristicWrite(gatt, characteristic, status);
		String action = "bluetooth.le.ACTION_CHARACTERISTIC_WRITE";
		// The value is read for the event before draining, since draining may set the next queued
		// value on this same characteristic object.
		manager.postCallback(action, characteristic.getUuid(),characteristic.getValue(),0);
		// the previous write is done, send the next queued one
		manager.writeInProgress = false;
		manager.drainWriteQueue();
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	@Override
	public void onConnectionStateChange(BluetoothGatt gatt, int status,
										int newState) {
		super.onConnectionStateChange(gatt, status, newState);
		String intentAction;
		if (newState == BluetoothProfile.STATE_CONNECTED) {
			intentAction = "bluetooth.le.ACTION_GATT_CONNECTED";
			// Set before posting, so a listener calling getConnectionState() for this event sees
			// CONNECTED.
			manager.connectionState = BleConnectionState.BLE_CONNECTED;
			// Discovery runs on manager.bluetoothGatt; its outcome returns through
			// onServicesDiscovered. Other states, such as connecting, change nothing here.
			manager.postCallback(intentAction, null,null,status);
			// Attempts to discover services after successful connection.
			manager.bluetoothGatt.discoverServices();
		} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
			intentAction = "bluetooth.le.ACTION_GATT_DISCONNECTED";
			manager.postCallback(intentAction, null,null,status);
			manager.connectionState = BleConnectionState.BLE_DISCONNECTED;
		}
	}

	@Override
	public void onDescriptorRead(BluetoothGatt gatt,
								 BluetoothGattDescriptor descriptor, int status) {
		super.onDescriptorRead(gatt, descriptor, status);
		String action = "bluetooth.le.ACTION_DESCRIPTOR_READ";
		manager.postCallback(action, descriptor.getUuid(), descriptor.getValue(), status);
	}

	@Override
	public void onDescriptorWrite(BluetoothGatt gatt,
								  BluetoothGattDescriptor descriptor, int status) {
		super.onDescriptorWrite(gatt, descriptor, status);
		String action = "bluetooth.le.ACTION_DESCRIPTOR_WRITE";
		manager.postCallback(action, descriptor.getUuid(), descriptor.getValue(), status);
		// the previous write is done, send the next queued one
		manager.writeInProgress = false;
		manager.drainWriteQueue();

	}

	@Override
	public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
		// Packs rssi big-endian into four bytes; e.g. -60, which is 0xFFFFFFC4, becomes FF FF FF
		// C4.
		byte[] newRssi = new byte[] {
				(byte) ((rssi & 0xff000000) >> 24),
				(byte) ((rssi & 0x00ff0000) >> 16),
				(byte) ((rssi & 0x0000ff00) >> 8),
				(byte) ((rssi & 0x000000ff) >> 0) };
		manager.postCallback("bluetooth.le.ACTION_REMOTERSSI_READ",null, newRssi, status);
	}

	@Override
	public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
		super.onReliableWriteCompleted(gatt, status);
		manager.postCallback("bluetooth.le.ACTION_RELIABLEWRITE_COMPLETE", null,null, status);
	}

	@Override
	public void onServicesDiscovered(BluetoothGatt gatt, int status) {
		super.onServicesDiscovered(gatt, status);
		String action = "bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED";
		manager.postCallback(action, null,null, status);
	}
}
