/*
 * Switches the screen to its transfer state and marks a response as pending, which SyncTimeoutTask
 * checks. It then starts data reception and requests the shoe number.
 */
package com.jalmerel.healthpedometer.activity;

class StartRecDataTask implements Runnable {

	final BlueToothConnectTest activity;

	StartRecDataTask(BlueToothConnectTest activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.showTransferState();
		activity.responsePending = true;
		activity.bluetoothManager.beginRecData();

		activity.bluetoothManager.sendGetShoeNoCommand();
	}
}
