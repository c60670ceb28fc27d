/*
 * Runnable that asks the Bluetooth manager of a BlueToothConnectTest screen to send its
 * ready-to-adjust-time command.
 */
package com.jalmerel.healthpedometer.activity;

class AdjustTimeTask implements Runnable {

	final BlueToothConnectTest activity;

	AdjustTimeTask(BlueToothConnectTest activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.bluetoothManager.sendReadyAdjustTime();
	}
}
