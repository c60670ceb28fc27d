/*
 * Each key event the scanning dialog receives stops the scan, shows the idle state and sets state
 * to 0. Returning false lets the dialog still handle the key, so back can close it.
 */
package com.jalmerel.healthpedometer.activity;

import android.content.DialogInterface;
import android.view.KeyEvent;

class ScanStopDialogKeyListener implements DialogInterface.OnKeyListener {
	final BlueToothLEConnectTest connectTest;

	ScanStopDialogKeyListener(BlueToothLEConnectTest blueToothLEConnectTest) {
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
