/*
 * Handles connecting and Bluetooth-open failures the same way as the dialog-driven callback, but
 * leaves useLastAddress unchanged. It also opens the device list as soon as a device is found.
 */
package com.jalmerel.healthpedometer.activity;

import com.jalmerel.healthpedometer.home.DeviceInfo;
import com.jalmerel.healthpedometer.ui.view.DeviceListCallback;

class DeviceFoundCallback implements DeviceListCallback {
    final BlueToothLEConnectTest connectTest;

    DeviceFoundCallback(BlueToothLEConnectTest blueToothLEConnectTest) {
        connectTest=blueToothLEConnectTest;
    }

    @Override
    public void onConnectDevice(String address,String deviceName) {
	    connectTest.showScanningState();
	    connectTest.deviceListDialog.setDeviceListDialogCallBack(null);
	    connectTest.state=2;
	    // Registered before connect so that the activity receives the connection events.
	    connectTest.bluetoothLeHelper.setOnBlueToothLeHelperEvent(connectTest);
	    connectTest.bluetoothLeHelper.connect(address);
    }

    @Override
    public void onFoundDevice(DeviceInfo deivce) {
        // The isShowing check keeps later discoveries from calling show again on a dialog that is
        // already open.
        if (!connectTest.deviceListDialog.isShowing()) {
            connectTest.deviceListDialog.show();
        }
    }



	@Override
	public void onOpenBlueLe(boolean bResult) {
		if (!bResult) {
            connectTest.showIdleState();
            connectTest.deviceListDialog.setDeviceListDialogCallBack(null);
            connectTest.showTipsMsg("打开蓝牙失败");
            connectTest.state=0;
		}
	}
}
