/*
 * Receives the BluetoothHandler messages that the handler does not consume itself, on the
 * handler's thread.
 */
package com.jalmerel.healthpedometer.bluetooth;

import android.os.Message;

public interface BlueToothMessageCallback {

    void handleMessage(Message msg);

}
