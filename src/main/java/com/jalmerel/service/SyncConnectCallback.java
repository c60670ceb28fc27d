/*
 * SyncConnectCallback handles the result of opening Bluetooth for the AutoConnector. When
 * Bluetooth is ready and a last-used device address is saved, it connects and arms the sync
 * timeout. Otherwise it shows a failure notification and stops the sync.
 */
package com.jalmerel.service;

import android.content.Context;
import android.text.TextUtils;

import com.jalmerel.base.HealthApplication;
import com.jalmerel.healthpedometer.bluetoothle.OnAbleListener;
import com.jalmerel.healthpedometer.util.LogUtils;
import com.jalmerel.healthpedometer.ui.view.DeviceListDialog;

class SyncConnectCallback implements OnAbleListener {
	final AutoConnector autoConnector;
	private final Context context;

	SyncConnectCallback(AutoConnector syncService, Context context) {
		autoConnector = syncService;
		this.context = context;
	}

	@Override
	public void onAble(boolean result) {
		LogUtils.e("AutoConnectBroadcastReceiver", "onAble:" + result);
		if (result) {
			String lastAddress = DeviceListDialog.getLastAddress(context);
			if (!TextUtils.isEmpty(lastAddress)) {
				// The connection uses the bleHelper that startAutoConnect stored on the shared
				// connector. The timeout is armed only on this path, so a failed start never
				// leaves a pending timeout.
				autoConnector.bleHelper.connect(lastAddress);
				autoConnector.scheduleTimeout();
				return;
			}
		}
		// This point is reached both when Bluetooth could not be enabled and when no device
		// address has been saved.
		HealthApplication
				.showHealthAppNotification("自动同步硬件失败,请打开你的蓝牙设置");
		autoConnector.stopSync();
	}
}
