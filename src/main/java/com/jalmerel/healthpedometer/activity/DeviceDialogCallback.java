/*
 * Handles device-list dialog events. Choosing a device starts a connection to it, a failure to
 * turn on Bluetooth resets the screen to idle, and found devices are ignored.
 */
package com.jalmerel.healthpedometer.activity;

import com.jalmerel.healthpedometer.home.DeviceInfo;
import com.jalmerel.healthpedometer.ui.view.DeviceListCallback;

class DeviceDialogCallback implements DeviceListCallback {
	final BlueToothLEConnectTest connectTest;

	DeviceDialogCallback(BlueToothLEConnectTest blueToothLEConnectTest) {
		connectTest=blueToothLEConnectTest;
	}

	@Override
	public void onConnectDevice(String address,String deviceName) {
        connectTest.useLastAddress=true;
        // The dialog callback is cleared first so that no further dialog events reach this object
        // during the connection.
        connectTest.deviceListDialog.setDeviceListDialogCallBack(null);
        connectTest.showScanningState();
        connectTest.state=2;
        // The activity is registered for helper events before connect so that it receives the
        // connection result.
        connectTest.bluetoothLeHelper.setOnBlueToothLeHelperEvent(connectTest);
        connectTest.bluetoothLeHelper.connect(address);
    }

	@Override
	public void onOpenBlueLe(boolean bResult) {


		if (!bResult) {
                connectTest.showIdleState();
				connectTest.showTipsMsg("打开蓝牙失败");
				connectTest.deviceListDialog.setDeviceListDialogCallBack(null);
				connectTest.state=0;

		}
	}

	@Override
	public void onFoundDevice(DeviceInfo deivce) {
		
	}
}
