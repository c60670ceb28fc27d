/*
 * Handles a tap on a Bluetooth LE list row: it stops scanning, saves the device as the last LE
 * choice, queues the connect callback and dismisses the dialog.
 */
package com.jalmerel.healthpedometer.ui.view;

import android.view.View;
import android.widget.AdapterView;

class DeviceClickListener implements AdapterView.OnItemClickListener {

	final DeviceListDialog dialog;

	DeviceClickListener(DeviceListDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		dialog.bluetoothManager.stopScan();
		String address = dialog.devices.get(position).address;
		final String name = dialog.devices.get(position).name;
		DeviceListDialog.addHistoryAddress(dialog.getContext(), name, address);
		if (dialog.callback != null) {

			// Posting makes onConnectDevice run after dismiss returns, not inside this click.
			dialog.handler.post(new ConnectDeviceRunnable(this, address, name));

		}
		dialog.dismiss();
	}
};
