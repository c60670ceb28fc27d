/*
 * Switches the connection screen to its transmitting state, then asks the Bluetooth helper for the
 * device's hardware info.
 */
package com.jalmerel.healthpedometer.activity;

class HardwareFetchRunnable implements Runnable {
	final BlueToothLEConnectTest connectTest;

	HardwareFetchRunnable(BlueToothLEConnectTest blueToothLEConnectTest) {
		connectTest=blueToothLEConnectTest;
	}

	@Override
	public void run() {
		connectTest.showTransmittingState();
		connectTest.bluetoothLeHelper.getHardware();
	}
}
