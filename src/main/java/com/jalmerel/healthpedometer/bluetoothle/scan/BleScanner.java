package com.jalmerel.healthpedometer.bluetoothle.scan;

import android.bluetooth.BluetoothAdapter;
import android.os.Handler;
import android.os.Looper;

/**
 * Runs one LE scan at a time (BluetoothAdapter.startLeScan) reporting to the given callback,
 * optionally stopped after a timeout.
 */
public class BleScanner {
    private final BluetoothAdapter.LeScanCallback callback;
    private final BluetoothAdapterHelper helper;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile boolean scanning = false;
    private final Runnable stopTask = new Runnable() {
        @Override
        public void run() {
            stopScanLeDevice();
        }
    };

    public BleScanner(BluetoothAdapter.LeScanCallback callback, BluetoothAdapterHelper helper) {
        this.callback = callback;
        this.helper = helper;
    }

    public boolean isScanning() {
        return scanning;
    }

    /**
     * @param timeoutMillis scan duration; zero or negative scans until stopScanLeDevice()
     */
    @SuppressWarnings("deprecation")
    public void startScanLeDevice(int timeoutMillis) {
        stopScanLeDevice();
        BluetoothAdapter adapter = helper.getBluetoothAdapter();
        if (adapter == null) {
            return;
        }
        try {
            scanning = adapter.startLeScan(callback);
        } catch (SecurityException e) {
            scanning = false;
        }
        if (scanning && timeoutMillis > 0) {
            handler.postDelayed(stopTask, timeoutMillis);
        }
    }

    @SuppressWarnings("deprecation")
    public void stopScanLeDevice() {
        handler.removeCallbacks(stopTask);
        if (scanning) {
            scanning = false;
            BluetoothAdapter adapter = helper.getBluetoothAdapter();
            if (adapter != null) {
                try {
                    adapter.stopLeScan(callback);
                } catch (SecurityException e) {
                    // scan permission revoked; nothing left to stop
                }
            }
        }
    }
}
