/*
 * Stops the Bluetooth scan and resets the screen and state to idle on each key event the dialog
 * gets. It returns false so normal key handling, such as back closing the dialog, still happens.
 */
package com.jalmerel.healthpedometer.activity;

import android.content.DialogInterface;
import android.view.KeyEvent;

class ScanStopKeyListener implements DialogInterface.OnKeyListener {
	final BlueToothLEConnectTest connectTest;

	ScanStopKeyListener(BlueToothLEConnectTest blueToothLEConnectTest) {
		connectTest=blueToothLEConnectTest;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        connectTest.showIdleState();
        connectTest.bluetoothLeHelper.stopScan();
		connectTest.state=0;
		return false;
	}
}
