/*
 * Carries one GATT event's action, UUID, data and status from GattEventCallback to the dispatch
 * thread, where it calls the manager's listener.
 */
package com.jalmerel.healthpedometer.bluetoothle;

import java.util.UUID;

class CallbackEventRunnable implements Runnable {
	final BluetoothLeManager manager;
	private final String eventName;

	private final UUID uuid;
	private final byte[] data;
	private final int status;

	CallbackEventRunnable(BluetoothLeManager manager, String eventName, UUID uuid, byte[] data, int status) {
		this.manager = manager;
		this.eventName = eventName;
		this.uuid = uuid;
		this.data = data;
		this.status = status;
	}

	@Override
	public void run() {
		// The listener is read at run time, so a listener set after queuing still gets the event;
		// with none set, the event is dropped.
		if (this.manager.eventListener != null)
			this.manager.eventListener.onEvent(this.eventName, this.uuid, this.data, this.status);
	}

}
