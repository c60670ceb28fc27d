/*
 * Wraps one Android GATT connection: initialize() finds the adapter, connect() opens the GATT
 * client and starts a CallbackDispatchThread, and GattEventCallback turns platform callbacks into
 * events queued on callbackQueue for the listener. Characteristic and descriptor writes go out one
 * at a time: write() sends at once only when nothing is queued or in flight, otherwise it queues.
 * Each write-complete callback clears writeInProgress and calls drainWriteQueue() to send the next
 * one. initialize() must run before connect(), since connect() and every GATT call here need
 * bluetoothAdapter.
 */
package com.jalmerel.healthpedometer.bluetoothle;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Build;

import com.jalmerel.healthpedometer.util.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.LinkedBlockingQueue;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class BluetoothLeManager {

	private static final String TAG = "BluetoothLeManager";

	BleEventListener eventListener;
	private BluetoothManager bluetoothManager;
	private BluetoothAdapter bluetoothAdapter;
	BluetoothGatt bluetoothGatt;
	/**
	 * Set to CONNECTING by connect(), then to CONNECTED or DISCONNECTED by GattEventCallback,
	 * close() or disconnect().
	 */
	BleConnectionState connectionState = BleConnectionState.BLE_DISCONNECTED;
	private String deviceAddress;
	private Context context;
	LinkedBlockingQueue<Runnable> callbackQueue;
	/**
	 * Static, so one queue is shared by every manager instance; it holds descriptors, or for a
	 * characteristic a two-element array of the characteristic and its value at queue time.
	 */
	private static final Queue<Object> pendingWrites = new ConcurrentLinkedQueue<Object>();
	/**
	 * True from the start of a GATT write until its completion callback or until it fails to
	 * start; while true, write() queues instead of sending.
	 */
	boolean writeInProgress = false;

	private final BluetoothGattCallback gattCallback = new GattEventCallback(this);


	public BluetoothLeManager(Context context) {
		this.context = context;
		this.callbackQueue = new LinkedBlockingQueue<Runnable>();
	}

	private CallbackDispatchThread dispatchThread;

	/**
	 * A still-running thread is reused; one that ended because bluetoothGatt was null is replaced.
	 */
	private void startCallbackThread() {
		if (dispatchThread != null && dispatchThread.isAlive()) {
			return;
		}
		dispatchThread = new CallbackDispatchThread(this);
		dispatchThread.start();
	}

	/**
	 * Only a GATT call that actually starts leaves writeInProgress true, so the next item waits
	 * for the write-complete callback. If the call fails to start, or the object is of another
	 * type, the next queued item is tried at once, so one rejected write does not stall the queue.
	 */
	private synchronized void performWrite(Object writeObject) {
		if (writeObject instanceof Object[]) {
			// A queued characteristic goes out with the value it had when it was queued.
			Object[] queued = (Object[]) writeObject;
			writeObject = queued[0];
			((BluetoothGattCharacteristic) writeObject).setValue((byte[]) queued[1]);
		}
		if (writeObject instanceof BluetoothGattCharacteristic) {
			writeInProgress = true;
			if (!writeCharacteristic((BluetoothGattCharacteristic) writeObject)) {
				writeInProgress = false;
				drainWriteQueue();
			}
		} else if (writeObject instanceof BluetoothGattDescriptor) {
			writeInProgress = true;
			if (!writeDescriptor((BluetoothGattDescriptor) writeObject)) {
				writeInProgress = false;
				drainWriteQueue();
			}
		} else {
			drainWriteQueue();
		}
	}

	/**
	 * Only enqueues, so listener code runs later on the dispatch thread in the order events
	 * arrived.
	 */
	final void postCallback(String action, UUID characteristicUUID, byte[] data, int status) {
		LogUtils.d(TAG, "callBackInUIThread:" + action);
		CallbackEventRunnable callbackEventRunnable = new CallbackEventRunnable(
				this, action, characteristicUUID, data, status);
		this.callbackQueue.add(callbackEventRunnable);
	}

	private boolean writeCharacteristic(
			BluetoothGattCharacteristic bluetoothGattCharacteristic) {
		boolean result = false;
		if (bluetoothAdapter != null && bluetoothGatt != null) {
			result = bluetoothGatt.writeCharacteristic(bluetoothGattCharacteristic);
		} else {
			LogUtils.w(TAG, "BluetoothAdapter not initialized");
		}
		return result;
	}

	private boolean writeDescriptor(BluetoothGattDescriptor bluetoothGattDescriptor) {
		boolean result = false;
		if (bluetoothAdapter != null && bluetoothGatt != null) {
			result = bluetoothGatt.writeDescriptor(bluetoothGattDescriptor);
		} else {
			LogUtils.w(TAG, "BluetoothAdapter not initialized");
		}
		return result;
	}

	/**
	 * Sends at most one queued item, and only when no write is in flight; performWrite calls back
	 * here when that item cannot be sent.
	 */
	synchronized final void drainWriteQueue() {
		if (!pendingWrites.isEmpty() && !writeInProgress) {
			Object writeObject = pendingWrites.poll();
			performWrite(writeObject);
		}
	}

	/**
	 * Nulling bluetoothGatt also ends the dispatch thread's loop once its current poll returns;
	 * queued writes stay until connect() clears them.
	 */
	public void close() {
		if (bluetoothGatt != null) {
			bluetoothGatt.close();
			bluetoothGatt = null;
			connectionState = BleConnectionState.BLE_DISCONNECTED;
		}
	}

	public boolean connect(String address) {
		if (bluetoothAdapter == null || address == null) {
			LogUtils.w(TAG, "BluetoothAdapter not initialized or unspecified address.");
			return false;
		}

		final BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);
		if (device == null) {
			LogUtils.w(TAG, "Device not found.  Unable to connect.");
			return false;
		}

		if (bluetoothGatt != null) {
			bluetoothGatt.close();
		}
		bluetoothGatt = device.connectGatt(context, false, gattCallback);
		LogUtils.d(TAG, "Trying to create a new connection.");
		deviceAddress = address;
		// Events and writes left from an earlier connection are dropped so they cannot reach the
		// new one.
		this.callbackQueue.clear();
		writeInProgress = false;
		pendingWrites.clear();
		// Started after bluetoothGatt is assigned, since the thread exits at once while it is
		// null.
		startCallbackThread();
		connectionState = BleConnectionState.BLE_CONNECTING;
		return true;
	}

	public void disconnect() {
		if (bluetoothAdapter == null || bluetoothGatt == null) {
			LogUtils.w(TAG, "BluetoothAdapter not initialized");
			return;
		}
		// bluetoothGatt is kept, so the dispatch thread keeps running and the disconnect event
		// still reaches the listener; close() releases the client.
		bluetoothGatt.disconnect();
		pendingWrites.clear();
		writeInProgress = false;
		deviceAddress = null;
		connectionState = BleConnectionState.BLE_DISCONNECTED;
	}

	public BleConnectionState getConnectionState() {
		return connectionState;
	}

	public List<BluetoothGattService> getSupportedGattServices() {
		return bluetoothGatt == null ? null : bluetoothGatt.getServices();
	}

	/**
	 * BluetoothManager is looked up once and cached, while the adapter is fetched on every call;
	 * false means no service or adapter was found.
	 */
	public boolean initialize() {
		// Get a reference to BluetoothAdapter through BluetoothManager.
		if (bluetoothManager == null) {
			bluetoothManager = (BluetoothManager) context
					.getSystemService(Context.BLUETOOTH_SERVICE);
			if (bluetoothManager == null) {
				LogUtils.e(TAG, "Unable to initialize BluetoothManager.");
				return false;
			}
		}

		bluetoothAdapter = bluetoothManager.getAdapter();
		if (bluetoothAdapter == null) {
			LogUtils.e(TAG, "Unable to obtain a BluetoothAdapter.");
			return false;
		}

		return true;
	}

	public boolean readCharacteristic(
			BluetoothGattCharacteristic bluetoothGattCharacteristic) {
		boolean result = false;
		if (bluetoothAdapter != null && bluetoothGatt != null) {
			result = bluetoothGatt.readCharacteristic(bluetoothGattCharacteristic);
		} else {
			LogUtils.w(TAG, "BluetoothAdapter not initialized");
		}
		return result;
	}

	/**
	 * Enables notification locally, then writes the enable or disable value to every descriptor.
	 * Descriptor writes go through the write queue, like write().
	 */
	public boolean setCharacteristicNotification(
			BluetoothGattCharacteristic bluetoothGattCharacteristic, boolean enabled) {
		// True as soon as the local setting succeeds; the descriptor writes are only queued, and
		// their results arrive later as descriptor-write events.
		boolean result = false;
		if (bluetoothAdapter != null && bluetoothGatt != null) {
			if (bluetoothGatt.setCharacteristicNotification(bluetoothGattCharacteristic, enabled)) {
				result = true;
				for (BluetoothGattDescriptor descriptor : bluetoothGattCharacteristic
						.getDescriptors()) {
					descriptor.setValue(enabled ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
							: BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
					write(descriptor);
				}
			} else
				result = false;
		} else {
			LogUtils.w(TAG, "BluetoothAdapter not initialized");
		}
		return result;
	}

	/**
	 * Like the method above, but writes only descriptors whose UUID is in uuids. The list is
	 * copied and each matched UUID removed, so each is written at most once; e.g. with uuids A and
	 * B and descriptors A and C, only A is written and true is still returned.
	 */
	public boolean setCharacteristicNotification(
			BluetoothGattCharacteristic bluetoothGattCharacteristic, boolean enabled, List<UUID> uuids) {
		boolean result = false;
		if (bluetoothAdapter != null && bluetoothGatt != null) {
			if (bluetoothGatt.setCharacteristicNotification(bluetoothGattCharacteristic, enabled)) {
				List<UUID> tempUUID = new ArrayList<UUID>(uuids);
				for (BluetoothGattDescriptor descriptor : bluetoothGattCharacteristic
						.getDescriptors()) {
					for (int i = 0; i < tempUUID.size(); i++) {
						if (tempUUID.get(i).compareTo(descriptor.getUuid()) == 0) {
							descriptor.setValue(enabled ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
									: BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
							write(descriptor);
							tempUUID.remove(i);
							break;
						}
					}
				}
				result = true;
			} else
				result = false;
		} else {
			LogUtils.w(TAG, "BluetoothAdapter not initialized");
		}
		return result;
	}

	public void setOnBlueToothLeEvent(BleEventListener bleEvent) {
		this.eventListener = bleEvent;
	}

	/**
	 * Either sends at once or appends, so writes go out in call order.
	 */
	public synchronized void write(Object writeObject) {
		if (pendingWrites.isEmpty() && !writeInProgress) {
			performWrite(writeObject);
		} else if (writeObject instanceof BluetoothGattCharacteristic) {
			// The caller may set the next chunk on the same characteristic before this one is sent.
			pendingWrites.add(new Object[]{writeObject, ((BluetoothGattCharacteristic) writeObject).getValue()});
		} else {
			pendingWrites.add(writeObject);
		}
	}

}
