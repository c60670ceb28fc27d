/*
 * Returns the connection screen to idle and shows a tip that the Bluetooth connection failed.
 */
package com.jalmerel.healthpedometer.activity;

class ConnectFailRunnable implements Runnable {
	final BlueToothLEConnectTest connectTest;

	ConnectFailRunnable(BlueToothLEConnectTest blueToothLEConnectTest) {
		connectTest=blueToothLEConnectTest;
	}

	@Override
	public void run() {
		connectTest.showIdleState();
		connectTest.showTipsMsg("连接蓝牙失败");
	}
}
