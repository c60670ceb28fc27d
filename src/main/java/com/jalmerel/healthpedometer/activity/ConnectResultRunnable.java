/*
 * Sums the synced daily step results, tells the home screen to refresh, shows the totals, returns
 * to idle and warns when the battery is low.
 */
package com.jalmerel.healthpedometer.activity;

import android.content.Intent;
import android.widget.Toast;

class ConnectResultRunnable implements Runnable {
	final BlueToothLEConnectTest connectTest;

	ConnectResultRunnable(BlueToothLEConnectTest blueToothLEConnectTest) {
		connectTest=blueToothLEConnectTest;
	}

	@Override
	public void run() {
		int dayCount = 0;
		int totalStep = 0;
		if (connectTest.dayResults != null && connectTest.dayTimes != null) {
			for (int i = 0; i < connectTest.dayResults.length; i++) {
				// Negative entries are skipped, so dayResults {100, -1, 250} gives dayCount 2 and
				// totalStep 350.
				if (connectTest.dayResults[i] >= 0) {
					dayCount++;
					totalStep += connectTest.dayResults[i];
				}
			}
		}
		connectTest.sendBroadcast(new Intent("jalmerel.homefag.update"));
		connectTest.showSyncResult(totalStep, dayCount, connectTest.dayTimes, connectTest.dayResults);
		connectTest.showIdleState();
		// power indexes ten battery icons, so 2 or less covers the three lowest levels.
		if (connectTest.power <= 2) {
			Toast.makeText(connectTest, "智能硬件电量过低,请及时充电", Toast.LENGTH_SHORT).show();
		}
	}
}
