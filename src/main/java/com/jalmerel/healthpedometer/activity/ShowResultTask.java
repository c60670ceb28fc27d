/*
 * Summarises the synced data after disconnecting. It sums and counts the non-negative health index
 * values, broadcasts a home update, shows the result and the idle state, and warns when the
 * battery level is 2 or less.
 */
package com.jalmerel.healthpedometer.activity;

import android.content.Intent;
import android.widget.Toast;

class ShowResultTask implements Runnable {

	final DisconnectTask task;

	ShowResultTask(DisconnectTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		int stepSum = 0;
		int sumDivider = 0;
		// If either array is null, the result is shown with a zero sum and a zero count.
		if (task.activity.healthIndexes != null
				&& task.activity.dayTimestamps != null) {
			for (int i = 0; i < task.activity.healthIndexes.length; i++) {
				// Negative entries are left out of both the sum and the count. For example, {1000,
				// -1, 3000} gives stepSum 4000 and sumDivider 2.
				if (task.activity.healthIndexes[i] >= 0) {
					sumDivider++;
					stepSum += task.activity.healthIndexes[i];
				}
			}

		}
		task.activity.sendBroadcast(new Intent("jalmerel.homefag.update"));
		task.activity.showSyncResult(stepSum, sumDivider,
				task.activity.dayTimestamps, task.activity.healthIndexes);
		task.activity.showIdleState();

		if (task.activity.batteryLevel <= 2) {
			Toast.makeText(task.activity, "智能硬件电量过低,请及时充电",
					Toast.LENGTH_SHORT).show();
		}

	}
}
