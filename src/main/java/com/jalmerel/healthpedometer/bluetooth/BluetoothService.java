/*
 * Owns one RFCOMM connection to the device. connect starts a ConnectThread. On success it hands
 * the socket to getDataStream, which starts the ConnectedThread; on failure it calls tryReconnect.
 * Each state change goes to the handler as message 1, with the new state in arg1 and a reason in
 * arg2, and BluetoothHandler uses it to start or stop command writing. State and thread fields are
 * guarded by this object's monitor; stopAllThread, tryReconnect and the failure reports take no
 * lock of their own.
 */
package com.jalmerel.healthpedometer.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;

import com.jalmerel.healthpedometer.util.LogUtils;

public class BluetoothService {

    private final int maxAttempts = 3;

    private ConnectThread connectThread;
    private ConnectedThread dataThread;
    final BluetoothAdapter adapter;
    private BluetoothSocket socket;
    private BluetoothDevice device;

    public static final int STATE_NONE = 0; // we're doing nothing
    public static final int STATE_LISTEN = 1; // now listening for incoming
    // connections
    public static final int STATE_CONNECTING = 2; // now initiating an outgoing
    // connection
    public static final int STATE_CONNECTED = 3; // now connected to a remote

    /**
     * Holds one of the STATE_ constants and is read through the synchronized getState.
     */
    private int state;

    Handler handler;

    public BluetoothService(Handler handler) {
        this.adapter = BluetoothAdapter.getDefaultAdapter();
        this.state = BluetoothService.STATE_NONE;
        setHandler(handler);
    }

    /**
     * 尝试进行重试进行蓝牙设备的连接
     */
    final void tryReconnect() {
        // Sets NONE without sending message 1, so the command thread keeps running. It then asks
        // for a reconnect with message 8 after 2000 ms. BlueToothManager.reConnect connects at
        // once only when the state is NONE.
        LogUtils.e("BlueToothService", "tryReConnection");
        state = BluetoothService.STATE_NONE;
        handler.sendEmptyMessageDelayed(8, 2000);
    }

    private synchronized void setState(int state) {
        setState2(state, -1);
    }

    /**
     * arg2 carries the reason: -1 for ordinary changes, 9 for a failed connect, 7 for a read
     * failure and 6 for a write failure.
     */
    private synchronized void setState2(int state, int arg2) {
        LogUtils.d("BlueToothService", "setState() " + this.state + " -> " + state);
        this.state = state;
        handler.obtainMessage(1, state, arg2).sendToTarget();
    }

    public void setReady(boolean ready) {

    }

    /**
     * ConnectThread starts before the state becomes CONNECTING. Its success path calls the
     * synchronized getDataStream, which waits for this method to return, so CONNECTED is always
     * reported after CONNECTING. A null device is ignored and the state does not change.
     */
    public synchronized void connect(BluetoothDevice device) {
        LogUtils.d("BlueToothService", "begin connect to: " + device);
        if (device != null) {
            this.device = device;
            // 关闭连接线程和数据接收线程
            stopAllThread();
            connectThread = new ConnectThread(this, device);
            connectThread.start();
            setState(STATE_CONNECTING);
        }
    }

    /**
     * 连接失败
     */
    public void connectFail() {
        // Reports NONE with reason 9; BluetoothHandler then stops the command thread.
        setState2(STATE_NONE, 9);
    }

    public synchronized void getDataStream(BluetoothSocket socket, BluetoothDevice device) {
        LogUtils.d("BlueToothService", "connected success device " + device.getAddress());
        this.socket = socket;
        dataThread = new ConnectedThread(this, socket);
        dataThread.start();
        // Reporting CONNECTED makes BluetoothHandler start the command writer.
        setState(STATE_CONNECTED);
    }

    public synchronized int getState() {
        return state;
    }

    /**
     * 当数据读取失败时，抛出一个事件
     */
    public void readDataFail() {
        // Reports NONE with reason 7 after a read error, which stops the command thread.
        setState2(STATE_NONE, 7);
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public synchronized void stop() {
        LogUtils.d("BlueToothService", "stop bluetooth service");
        // Cancels both threads, reports NONE, and only then drops the socket reference.
        stopAllThread();
        setState(STATE_NONE);
        this.socket = null;
    }

    /**
     * cancel closes the connect socket so a blocked connect call returns, and interrupt marks each
     * thread. The data thread is told to stop receiving before it is cancelled.
     */
    public void stopAllThread() {
        if (connectThread != null) {
            connectThread.cancel();
            connectThread.interrupt();
            connectThread = null;
        }
        if (dataThread != null) {
            dataThread.stopRev();
            dataThread.cancel();
            dataThread.interrupt();
            dataThread = null;
        }
    }

    /**
     * 结束数据的接收
     */
    public void stopRevData() {
        LogUtils.d("BlueToothService", "send to stop bluetooth rev");
        // Only stops reception and reports NONE; unlike stop, it keeps the socket and the thread
        // reference.
        if (dataThread != null) {
            dataThread.stopRev();
            setState(STATE_NONE);
        }
    }

    public void write(byte[] out) {
        ConnectedThread tmpConnectedThread;
        // 同步副本的ConnectedThread
        synchronized (this) {
            // Copies the thread reference under the lock and writes outside it, so a slow write
            // does not hold up state changes. Writes made while not connected are dropped
            // silently.
            if (state != STATE_CONNECTED || this.dataThread == null)
                return;
            tmpConnectedThread = this.dataThread;
        }
        // 不同步线程执行写操作
        tmpConnectedThread.write(out);
    }

    /**
     * 当写入失败时，抛出一个事件
     */
    public void writeDataFail() {
        // Reports NONE with reason 6 after a write error.
        setState2(STATE_NONE, 6);
    }

}
