/*
 * Runnable that closes Bluetooth through the activity of the SyncTimeoutTask that created it,
 * skipping the call when no manager exists.
 */
package com.jalmerel.healthpedometer.activity;

class CloseBlueToothTask implements Runnable {

	final SyncTimeoutTask task;

	CloseBlueToothTask(SyncTimeoutTask syncTimeoutTask) {
		this.task = syncTimeoutTask;
	}

	@Override
	public void run() {
		if (task.activity.bluetoothManager != null) {
			task.activity.bluetoothManager.closeBlueTooth();
		}
	}
}
