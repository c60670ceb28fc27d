/*
 * Makes one outgoing connection attempt to a device. The constructor creates an RFCOMM socket for
 * a fixed service UUID. run blocks in connect, then passes the socket to
 * BluetoothService.getDataStream, or calls tryReconnect on any failure.
 */
package com.jalmerel.healthpedometer.bluetooth;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Build;

import com.jalmerel.healthpedometer.util.LogUtils;

import java.io.IOException;
import java.util.UUID;

class ConnectThread extends Thread {
    final BluetoothService service;
    private BluetoothSocket socket;
    private BluetoothDevice device;

    @SuppressLint("NewApi")
    public ConnectThread(BluetoothService service, BluetoothDevice device) {
        this.service = service;
        BluetoothSocket tmp = null;
        this.device = device;
        try {
            // From API 10 on, an insecure socket is created, which does not need an authenticated
            // link key; older versions use the secure call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
                tmp = device.createInsecureRfcommSocketToServiceRecord(UUID
                        .fromString("00001101-0000-1000-8000-00805F9B34FB"));
            } else {
                tmp = device.createRfcommSocketToServiceRecord(UUID
                        .fromString("00001101-0000-1000-8000-00805F9B34FB"));
            }

        } catch (IOException e) {
            e.printStackTrace();
            LogUtils.e("BlueToothService", "Exception ConnectThread create() failed" + e);
        }
        // If socket creation failed, the socket stays null. run then throws inside its try block
        // and takes the reconnect path.
        if (tmp != null) {
            socket = tmp;
            LogUtils.d("BlueToothService", "ConnectThread: " + socket.toString());
        }
    }

    /**
     * 关闭线程
     */
    public void cancel() {
        // Closing the socket makes a blocked connect in run throw, which also ends in
        // tryReconnect. Callers that set retryCount to 4 first, as stopConnected does, make that
        // reconnect give up.
        try {
            if (socket != null)
                socket.close();
        } catch (IOException e) {
            LogUtils.e("BlueToothService", "close() of connect socket failed" + e);
        }
        this.interrupt();
    }

    @Override
    public void run() {
        LogUtils.d("BlueToothService", "ConnectThread begin recv ");
        setName("ConnectThread");
        // 连接前停止搜索设备
        service.adapter.cancelDiscovery();
        try {
            // 连接远程设备
            socket.connect();
        } catch (Exception e1) {
            LogUtils.e("BlueToothService", "Exception unable to connect bluetooth " + e1);
            // Returns without handing over the socket. The service state becomes NONE and a
            // reconnect message is scheduled.
            service.tryReconnect();
            return;
        }
        // 管理连接的线程
        service.getDataStream(socket, device);
    }
}
