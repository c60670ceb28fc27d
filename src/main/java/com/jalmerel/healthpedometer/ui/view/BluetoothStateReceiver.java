package com.jalmerel.healthpedometer.ui.view;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Bluetooth adapter state changes for BluetoothDeviceListDialog. The dialog asks for Bluetooth to
 * be switched on when it opens; once it is on, the paired devices are listed and discovery starts.
 */
class BluetoothStateReceiver extends BroadcastReceiver {
	final BluetoothDeviceListDialog dialog;

	BluetoothStateReceiver(BluetoothDeviceListDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
			return;
		}
		int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
		if (state == BluetoothAdapter.STATE_ON) {
			dialog.loadBondedDevices();
			dialog.doDiscovery();
		}
	}
}
