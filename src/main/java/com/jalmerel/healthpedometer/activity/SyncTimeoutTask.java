/*
 * Runs when the sync time limit passes. If a response is still pending, it clears the flag,
 * reports failure, marks the connection failed, stops it, and closes Bluetooth two seconds later.
 * Otherwise it closes Bluetooth at once.
 */
package com.jalmerel.healthpedometer.activity;

import android.widget.Toast;

// 同步数据超时
class SyncTimeoutTask implements Runnable {
	final BlueToothConnectTest activity;

	SyncTimeoutTask(BlueToothConnectTest activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.responsePending) {
			activity.responsePending = false;
			Toast.makeText(activity, "同步数据失败,请稍后再尝试", Toast.LENGTH_LONG)
					.show();
			activity.connectFailed = true;
			if (activity.bluetoothManager != null) {
				activity.bluetoothManager.stopConnected();
			}
			activity.handler.postDelayed(new CloseBlueToothTask(this), 2000);
		} else {
			if (activity.bluetoothManager != null) {
				activity.bluetoothManager.closeBlueTooth();
			}
		}
	}
}
