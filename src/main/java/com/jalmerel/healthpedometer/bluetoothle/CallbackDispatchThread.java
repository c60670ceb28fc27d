/*
 * Runs queued GATT events for one manager on a single background thread, so listener calls happen
 * in arrival order.
 */
package com.jalmerel.healthpedometer.bluetoothle;

import java.util.concurrent.TimeUnit;

class CallbackDispatchThread extends Thread {
	final BluetoothLeManager manager;

	CallbackDispatchThread(BluetoothLeManager manager) {
		this.manager = manager;
	}

	public void run() {
		Runnable localRunnable = null;
		// Ends once close() clears bluetoothGatt; the 60 s poll timeout bounds how long that
		// takes.
		while (this.manager.bluetoothGatt != null) {
			try {
				if (this.manager.callbackQueue != null) {
					localRunnable = manager.callbackQueue.poll(60L, TimeUnit.SECONDS);
				}
				if (localRunnable != null)
					localRunnable.run();
			} catch (InterruptedException localInterruptedException) {
				localInterruptedException.printStackTrace();
			}
		}
	}
}
