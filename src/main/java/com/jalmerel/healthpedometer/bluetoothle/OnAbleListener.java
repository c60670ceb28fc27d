/*
 * Reports whether Bluetooth ended up enabled after openBluetoothLe.
 */
package com.jalmerel.healthpedometer.bluetoothle;

public interface OnAbleListener {
    void onAble(boolean able);
}
