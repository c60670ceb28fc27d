package com.jalmerel.healthpedometer.bluetoothle.scan;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Access to the local Bluetooth adapter: state, LE support and switching it on.
 */
public class BluetoothAdapterHelper {
    /** Request code of the system "enable Bluetooth" dialog. */
    public static final int REQUEST_ENABLE_BT = 2001;

    private final Context context;
    private BluetoothAdapter adapter;

    public BluetoothAdapterHelper(Context context) {
        this.context = context;
    }

    static BluetoothAdapter getAdapter(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            BluetoothManager manager = (BluetoothManager) context
                    .getSystemService(Context.BLUETOOTH_SERVICE);
            if (manager != null) {
                return manager.getAdapter();
            }
        }
        return BluetoothAdapter.getDefaultAdapter();
    }

    /** True when the device has an adapter and the system feature bluetooth_le (API 18+). */
    public static boolean isBluetoothLeSupported(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2
                && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)
                && getAdapter(context) != null;
    }

    public boolean isBluetoothLeSupported() {
        return isBluetoothLeSupported(context);
    }

    public BluetoothAdapter getBluetoothAdapter() {
        if (adapter == null) {
            adapter = getAdapter(context);
        }
        return adapter;
    }

    public boolean isBluetoothOn() {
        BluetoothAdapter a = getBluetoothAdapter();
        return a != null && a.isEnabled();
    }

    /**
     * Starts switching the adapter on; the state must then be polled. Where the direct call is
     * refused (newer systems), the system enable dialog is shown instead. Returns false when
     * there is no adapter or neither way could be started.
     */
    @SuppressWarnings("deprecation")
    public boolean enableBluetooth(Context context) {
        BluetoothAdapter a = getBluetoothAdapter();
        if (a == null) {
            return false;
        }
        try {
            if (a.enable()) {
                return true;
            }
        } catch (SecurityException e) {
            // fall through to the system dialog
        }
        try {
            Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Shows the system enable dialog (request code REQUEST_ENABLE_BT) when LE is supported and the
     * adapter is off. Returns true when the user was asked.
     */
    public boolean askUserToEnableBluetoothIfNeeded(Activity activity) {
        if (isBluetoothLeSupported() && !isBluetoothOn()) {
            activity.startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE),
                    REQUEST_ENABLE_BT);
            return true;
        }
        return false;
    }
}
