/*
 * Handles a tap on a classic Bluetooth list row: it cancels discovery, records the chosen device
 * in history, reports it to the dialog's callback right away and closes the dialog.
 */
package com.jalmerel.healthpedometer.ui.view;

import android.view.View;
import android.widget.AdapterView;

class ClassicItemClickListener implements AdapterView.OnItemClickListener {

	final BluetoothDeviceListDialog dialog;

	ClassicItemClickListener(BluetoothDeviceListDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		dialog.bluetoothAdapter.cancelDiscovery();
		final String address = dialog.devices.get(position).address;
		final String name = dialog.devices.get(position).name;
		// Moves this address to the front of the saved list and marks it as the last chosen
		// device.
		BluetoothDeviceListDialog.addHistoryAddress(dialog.getContext(), name, address);
		if (dialog.callback != null)
			dialog.callback.onSuccess(address, name);
		dialog.dismiss();
	}
};
