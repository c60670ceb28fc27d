package com.jalmerel.healthpedometer.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.IntentFilter;

import com.jalmerel.base.HealthApplication;

import java.util.Hashtable;

/**
 * Holds the classic-discovery results (device name to address) and registers the
 * BluetoothReceiver that fills them and forwards adapter/bond state changes to the handler.
 * Only the newest scanner's receiver stays registered.
 */
public class BluetoothDeviceScanner {
    private static BluetoothReceiver registeredReceiver;

    final Hashtable<String, String> foundDevices = new Hashtable<String, String>();
    final BluetoothHandler handler;

    BluetoothDeviceScanner(BluetoothHandler handler) {
        this.handler = handler;
        Context context = HealthApplication.getAppContext();
        if (context != null) {
            register(context, new BluetoothReceiver(this));
        }
    }

    private static synchronized void register(Context context, BluetoothReceiver receiver) {
        if (registeredReceiver != null) {
            try {
                context.unregisterReceiver(registeredReceiver);
            } catch (IllegalArgumentException e) {
                // already unregistered
            }
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        filter.addAction(BluetoothDevice.ACTION_PAIRING_REQUEST);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY - 1);
        context.registerReceiver(receiver, filter);
        registeredReceiver = receiver;
    }
}
