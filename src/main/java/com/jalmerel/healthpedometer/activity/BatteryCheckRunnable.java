/*
 * Runs after a connection step. In real-time mode it detaches from the Bluetooth helper, returns
 * the screen to idle and opens the step record screen for shoeNo. Otherwise it asks the device for
 * its battery level.
 */
package com.jalmerel.healthpedometer.activity;

class BatteryCheckRunnable implements Runnable {
	final BlueToothLEConnectTest connectTest;

	BatteryCheckRunnable(BlueToothLEConnectTest blueToothLEConnectTest) {
		connectTest=blueToothLEConnectTest;
	}

	@Override
	public void run() {
		if (connectTest.realTimeMode) {
			connectTest.showIdleState();
			connectTest.bluetoothLeHelper.setOnBlueToothLeHelperEvent(null);
			connectTest.state=0;
			connectTest.useLastAddress=true;
			StepRecordAct.startStepRecordAct(connectTest, true,connectTest.shoeNo);
		} else {
			connectTest.bluetoothLeHelper.getBattery();
		}
	}
}
