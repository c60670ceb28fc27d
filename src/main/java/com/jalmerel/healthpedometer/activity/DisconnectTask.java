/*
 * Closes the activity's Bluetooth connection if a manager exists, then schedules a ShowResultTask
 * two seconds later to present the sync results.
 */
package com.jalmerel.healthpedometer.activity;

class DisconnectTask implements Runnable {

	final BlueToothConnectTest activity;

	DisconnectTask(BlueToothConnectTest activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.bluetoothManager != null) {
			activity.bluetoothManager.closeBlueTooth();
		}
		activity.handler.postDelayed(new ShowResultTask(this), 2000);
	}
}
