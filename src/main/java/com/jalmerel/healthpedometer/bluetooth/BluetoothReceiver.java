/*
 * Turns system Bluetooth broadcasts into scanner state and handler messages. Discovered devices
 * named icom, in any case, are stored by name with their address in the scanner's foundDevices. A
 * bond dropping to none posts message 13, which makes the handler stop the connection without
 * retrying. The adapter turning off or on posts 11 or 12, which the handler passes to the
 * registered callback. Pairing requests are answered automatically with a fixed PIN through
 * BluetoothPairingHelper.
 */
package com.jalmerel.healthpedometer.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalmerel.healthpedometer.util.BluetoothPairingHelper;
import com.jalmerel.healthpedometer.util.LogUtils;

class BluetoothReceiver extends BroadcastReceiver {

    final BluetoothDeviceScanner scanner;

    BluetoothReceiver(BluetoothDeviceScanner scanner) {
        this.scanner = scanner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        LogUtils.w("BlueToothReceiver", action);
        // When discovery finds a device
        if (BluetoothDevice.ACTION_FOUND.equals(action)) {
            // Get the BluetoothDevice object from the Intent
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            // Record devices named "icom" that are not recorded yet
            String name = device.getName();
            // Unnamed devices are skipped before the case-insensitive name match.
            if (name != null && name.equalsIgnoreCase("icom")) {
                if (!scanner.foundDevices.contains(device.getName())) {
                    scanner.foundDevices.put(name, device.getAddress());
                }
            }
        }
        // This check is separate from the found-device branch. The else-if chain after it handles
        // only adapter actions and pairing requests.
        if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            // 判断配对是否完成
            switch (device.getBondState()) {
                case BluetoothDevice.BOND_BONDING:
                    // 正在配对
                    LogUtils.w("BlueToothBroadcast", "正在配对");
                    break;
                case BluetoothDevice.BOND_BONDED:
                    // 配对结束
                    LogUtils.w("BlueToothBroadcast", "完成配对");
                    break;
                case BluetoothDevice.BOND_NONE:
                    // 取消配对/未配对
                    LogUtils.w("BlueToothBroadcast", "取消配对");
                    // BOND_NONE posts message 13 with the intent. BluetoothHandler treats it as an
                    // unpairing and stops the connection with retries disabled.
                    scanner.handler.obtainMessage(13, intent).sendToTarget();
                    break;
            }
        } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {

        } else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {

        } else if (BluetoothAdapter.ACTION_LOCAL_NAME_CHANGED.equals(action)) {

        } else if (BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE.equals(action)) {

        } else if (BluetoothAdapter.ACTION_REQUEST_ENABLE.equals(action)) {

        } else if (BluetoothAdapter.ACTION_SCAN_MODE_CHANGED.equals(action)) {

        } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
            // 接参：之前的状态
            intent.getIntExtra(BluetoothAdapter.EXTRA_PREVIOUS_STATE, BluetoothAdapter.STATE_OFF);
            // 接参：当前的状态
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF);

            // Only OFF and ON produce messages (11 and 12); the turning-on and turning-off states
            // are ignored.
            switch (state) {
                // 蓝牙已关闭
                case BluetoothAdapter.STATE_OFF:
                    scanner.handler.obtainMessage(11, intent)
                            .sendToTarget();
                    break;
                // 蓝牙已打开
                case BluetoothAdapter.STATE_ON:
                    scanner.handler.obtainMessage(12, intent)
                            .sendToTarget();
                    break;

            }
        } else if (action.equals(BluetoothDevice.ACTION_PAIRING_REQUEST)) {
            // The device and its own class are passed to the helper. The PIN is set, bonding is
            // started and the user confirmation is cancelled, in that order.
            BluetoothDevice btDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            // Any failure in the three helper calls is printed and swallowed, so the receiver
            // returns normally.
            try {
                BluetoothPairingHelper.setPin(btDevice.getClass(), btDevice, "123456"); // 手机和蓝牙采集器配对
                BluetoothPairingHelper.createBond(btDevice.getClass(), btDevice);
                BluetoothPairingHelper.cancelPairingUserInput(btDevice.getClass(), btDevice);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
