/*
 * Handles classic discovery broadcasts for BluetoothDeviceListDialog: each found device that
 * passes the address and name filter is appended to the dialog's list, and the end of discovery
 * resets the scanning state and notifies the callback.
 */
package com.jalmerel.healthpedometer.ui.view;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalmerel.healthpedometer.R;
import com.jalmerel.healthpedometer.home.DeviceInfo;
import com.jalmerel.healthpedometer.util.LogUtils;

class DiscoveryReceiver extends BroadcastReceiver {
    final BluetoothDeviceListDialog dialog;

    DiscoveryReceiver(BluetoothDeviceListDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        LogUtils.d("DeviceListDialog", action);
        // When discovery finds a device
        if (BluetoothDevice.ACTION_FOUND.equals(action)) {
            // Get the BluetoothDevice object from the Intent
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            String name = null;
            // Starts as accepted and is cleared by any failing check below.
            boolean isAdd = true;
            // Addresses already listed, and null or empty ones, are rejected before the name is
            // read.
            if (!dialog.isAdd(device.getAddress())  ) {
                name = device.getName();
                // Devices with no name, or named null in any case, get a fixed placeholder name;
                // named devices pass only if the name equals icom, ignoring case.
                if (name == null || name.length() == 0 || name.equalsIgnoreCase("null"))
                    name = "未知设备";
                else if (!name.equalsIgnoreCase("icom"))
                    isAdd = false;

            } else
                isAdd = false;

            if (isAdd) {
                DeviceInfo info = new DeviceInfo();
                info.name = name;
                info.address = device.getAddress();
                // The list is changed here directly while the adapter refresh is posted to the
                // dialog's handler, and no five-device cap applies to discovered devices.
                dialog.devices.add(info);
                dialog.handler.post(new NotifyDataChangedRunnable(this));
            }
        }
        // When discovery is finished, reset the title and notify the callback
        else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {

            // setScanningState and setTitle have empty bodies in BluetoothDeviceListDialog itself,
            // so there only onFinishDiscovery has an effect.
            dialog.setScanningState(false);
            dialog.setTitle(R.string.select_device);
            if (dialog.callback != null)
                dialog.callback.onFinishDiscovery();

        }
    }
}
