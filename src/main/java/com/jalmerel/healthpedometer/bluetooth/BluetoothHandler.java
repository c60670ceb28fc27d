/*
 * Routes messages from BluetoothService and BluetoothReceiver on the manager's thread.
 * Connection-state changes start or stop the command writer thread. Bond loss and reconnect
 * requests are handled here, and every other message goes to the registered callback.
 */
package com.jalmerel.healthpedometer.bluetooth;

import android.os.Handler;
import android.os.Message;

import com.jalmerel.healthpedometer.util.LogUtils;

class BluetoothHandler extends Handler {
    final BlueToothManager manager;

    BluetoothHandler(BlueToothManager manager) {
        this.manager = manager;
    }

    // 重新写Handler处理函数中的handleMessage方法
    @Override
    public void handleMessage(Message msg) {
        LogUtils.d("BlueToothManager", "msg.what=" + msg.what + " msg.arg1:" + msg.arg1 + " msg.arg2:" + msg.arg2
                + " msg.obj=" + msg.obj);
        switch (msg.what) {

            // 连接状态变化
            case 1:
                // For message 1, arg1 is the new service state and arg2 a reason (-1, 9, 7 or 6
                // from the service). After the thread is started or stopped, the message still
                // falls through to the callback.
                switch (msg.arg1) {
                    case BluetoothService.STATE_CONNECTED:
                        manager.startCommandThread();
                        break;
                    case BluetoothService.STATE_CONNECTING:
                        break;
                    case BluetoothService.STATE_LISTEN:
                    case BluetoothService.STATE_NONE:
                        manager.stopCommandThread();
                        break;
                }
                break;
            // 取消配对
            case 13: {
                // Bond removal (13) blocks retries before stopping, so no reconnect follows; it is
                // not forwarded.
                manager.retryCount = 4;
                manager.stopConnected();
            }
            return;
            // 尝试重连
            case 8:
                // Message 8 comes from BluetoothService.tryReconnect 2000 ms after a failed
                // connect. It goes through the static instance, so nothing happens after release.
                if (BlueToothManager.instance != null) {
                    BlueToothManager.instance.reConnect();
                }
                return;
        }
        if (manager.callback != null) {
            LogUtils.d("BlueToothManager", "ToothMessagevnet = " + manager.callback.getClass().getName());
            manager.callback.handleMessage(msg);
        }
    }

}
