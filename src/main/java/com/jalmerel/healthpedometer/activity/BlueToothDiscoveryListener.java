/*
 * Relays device discovery events to BlueToothConnectTest. Discovery shows the scanning state, and
 * the end of discovery returns to idle and opens the device list dialog. A chosen device starts a
 * connection.
 */
package com.jalmerel.healthpedometer.activity;

import com.jalmerel.healthpedometer.ui.view.DeviceDiscoveryCallback;

class BlueToothDiscoveryListener implements DeviceDiscoveryCallback {

	final BlueToothConnectTest activity;

	BlueToothDiscoveryListener(BlueToothConnectTest activity) {
		this.activity = activity;
	}

	@Override
	public void onDiscovery() {
		activity.showScanningState();
	}

	@Override
	public void onFinishDiscovery() {
		activity.showIdleState();
		activity.deviceListDialog.show();
	}

	@Override
	public void onSuccess(String address, String deviceName) {
		activity.showScanningState();
		// 开始连接蓝牙设备
		activity.bluetoothManager
				.registerBlueToothMessageCallback(activity);
		// connect is called only after the activity has been registered as the message callback,
		// so the connection's messages reach it.
		activity.bluetoothManager.connect(address);
	}
}
