/*
 * Acts as the process-wide entry point to the Bluetooth pedometer device. It turns the adapter on,
 * connects by address through BluetoothService, and sends text commands through a queue that
 * CommandWriteThread drains while a connection is up. BluetoothHandler gets state messages from
 * the service, starts or stops that writer thread, and calls back here to reconnect after
 * failures. retryCount bounds reconnects, and setting it to 4 anywhere stops further attempts.
 * release tears everything down, so getInstance must build a new object afterwards.
 */
package com.jalmerel.healthpedometer.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.jalmerel.healthpedometer.util.LogUtils;

import java.util.Calendar;
import java.util.concurrent.LinkedBlockingQueue;

public class BlueToothManager {

    private final String logTag = "BlueToothManager";
    /**
     * Created on demand by getInstance; release sets it back to null.
     */
    public static BlueToothManager instance;
    BluetoothAdapter adapter;
    BlueToothMessageCallback callback;
    BluetoothService service;
    BluetoothHandler handler;
    /**
     * Static, so the scanner built by the latest constructor is the one shared; release clears it.
     */
    public static BluetoothDeviceScanner scanner;
    private String address;
    private Thread commandThread;

    public BlueToothManager() {
        // The handler is built without a Looper argument, so it binds to the thread that first
        // calls getInstance. That thread must have a Looper, and all handler messages and delayed
        // tasks run on it.
        handler = new BluetoothHandler(this);
        service = new BluetoothService(handler);
        scanner = new BluetoothDeviceScanner(handler);
    }

    /**
     * Interrupting breaks the writer out of its blocking take. Clearing the queue drops commands
     * meant for the old connection.
     */
    final void stopCommandThread() {
        if (commandThread != null) {
            commandThread.interrupt();
            commandQueue.clear();
            commandThread = null;
        }
    }

    /**
     * Synchronized and stop-first, so at most one writer thread drains the queue at a time.
     */
    final synchronized void startCommandThread() {
        stopCommandThread();
        commandThread = new CommandWriteThread(this);
        commandThread.start();
    }

    /**
     * Counts reconnect attempts made by reConnect; at 4 or more the next reConnect gives up.
     */
    int retryCount = 0;
    /**
     * Counts the delayed enable retries made by EnableRetryTask.
     */
    int enableRetryCount = 0;

    public static BlueToothManager getInstance() {
        if (instance == null) {
            instance = new BlueToothManager();
        }
        return instance;
    }

    public void beginRecData() {
        service.setReady(true);
    }

    public void closeBlueTooth() {
        if (adapter != null) {
            adapter.cancelDiscovery();
            // Turns the whole adapter off, not only this connection. It also forgets the address,
            // so reConnect has nothing to retry.
            adapter.disable();
        }
        address = null;
    }

    public boolean connect(String address) {
        LogUtils.d(logTag, "connect address:" + address);
        if (openBlueTooth()) {
            if (adapter.isDiscovering()) {
                adapter.cancelDiscovery();
            }
            // An empty address reports a failed connection through the service (state NONE, reason
            // 9) as well as returning false.
            if (address == null || address.length() == 0) {
                service.connectFail();
                return false;
            }
            LogUtils.d(logTag, "connect bluetooth state:" + service.getState());
            // Drops any existing session first. This also clears the stored address, which is set
            // again once the new connect has started.
            stopConnected();
            BluetoothDevice mDevice = null;
            if (mDevice == null) {
                mDevice = adapter.getRemoteDevice(address);
            }
            service.connect(mDevice);
            this.address = address;
            // Each explicit connect gives the reconnect logic a fresh budget of 4 attempts.
            retryCount = 0;
            return true;
        } else {
            LogUtils.d(logTag, "open bluetooth is failed");
        }
        return false;
    }

    public int getState() {
        if (adapter != null) {
            return adapter.getState();
        } else {
            // Without an adapter the device reports off.
            return BluetoothAdapter.STATE_OFF;
        }
    }

    public boolean isConnected() {
        return service != null && service.getState() == BluetoothService.STATE_CONNECTED;
    }

    public boolean openBlueTooth() {
        if (adapter == null) {
            adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter == null) {
                LogUtils.d(logTag, "mBtAdapter is null!!!");
                return false;
            }
        }
        // Schedules an enable retry after connectTimeout (5000 ms) before calling enable itself.
        // EnableRetryTask keeps trying while enable reports failure.
        enableRetryCount = 0;
        handler.postDelayed(new EnableRetryTask(this), connectTimeout);
        adapter.enable();
        return true;
    }

    /**
     * Unbounded, so put never blocks the caller. Field initializers run before the constructor
     * body, so the queue exists before any thread starts. Commands queued while no writer exists
     * wait for the next connection; stopping a running writer clears them.
     */
    LinkedBlockingQueue<String> commandQueue = new LinkedBlockingQueue<>();

    public void putCmdInQueue(String cmd) {
        if (service != null) {
            try {
                LogUtils.d(logTag, "put cmd :" + cmd);
                commandQueue.put(cmd);
            } catch (Exception e) {
                LogUtils.d(logTag, "put cmd : " + cmd + " and InterruptedException is " + e.getMessage());
                e.printStackTrace();
            }
        } else {
            LogUtils.d(logTag, "put cmd : " + cmd + " and bluetoothservice is null");
        }
    }

    private final int connectTimeout = 5000;
    private final int reconnectInterval = 5000;
    private Runnable reconnectTask = new ReconnectTask(this);

    public void reConnect() {
        LogUtils.d(logTag, "client begin to reconnect to and connect count =" + retryCount);
        // Example: after connect sets retryCount to 0, four calls here try again (counts 0 to 3).
        // The fifth call reports connectFail and resets the count.
        if (retryCount < 4 && address != null && address.length() > 0) {
            LogUtils.d(logTag, "client begin to reconnect State:" + service.getState());
            // Only an idle service is reconnected at once. Otherwise the attempt is posted again
            // after reconnectInterval (5000 ms) and still counts against the budget.
            if (service.getState() == BluetoothService.STATE_NONE) {
                final BluetoothDevice mDevice = adapter.getRemoteDevice(address);
                service.connect(mDevice);
            } else {
                handler.postDelayed(reconnectTask, reconnectInterval);
            }
            retryCount++;
        } else {
            service.connectFail();
            retryCount = 0;
        }
    }

    public void registerBlueToothMessageCallback(BlueToothMessageCallback callback) {
        this.callback = callback;
    }

    public void release() {
        stopRecData();
        if (adapter != null) {
            adapter.disable();
        }
        handler.removeCallbacks(reconnectTask);
        // A count of 4 makes any reConnect still pending in the handler give up.
        retryCount = 4;
        adapter = null;
        handler = null;
        service = null;
        scanner = null;
        // After this the object holds a null handler and service, so callers must fetch a new
        // instance through getInstance.
        instance = null;
        reconnectTask = null;
    }

    public void sendGetPower() {
        putCmdInQueue("BATT");
    }

    public void sendGetShoeNoCommand() {
        putCmdInQueue("HWID");
    }

    public void sendOnLineCommand() {
        putCmdInQueue("REAL");
    }

    public void sendReadyAdjustTime() {
        putCmdInQueue("TIME");
    }

    public void sendRealTime() {
        // Builds a four-char frame: hour, minute, second and their XOR. Example: 14:05:30 gives
        // 14, 5 and 30, with checksum 14^5^30 = 21. Every value is below 64, so each char encodes
        // to one byte and the frame is four bytes.
        Calendar calendar = Calendar.getInstance();
        char[] command = new char[4];
        command[0] = (char) calendar.get(Calendar.HOUR_OF_DAY);
        command[1] = (char) calendar.get(Calendar.MINUTE);
        command[2] = (char) calendar.get(Calendar.SECOND);
        // 校验位：时、分、秒的异或
        command[3] = (char) (command[0] ^ command[1] ^ command[2]);
        // Written directly rather than through commandQueue, so it goes out ahead of queued
        // commands. It is dropped if the service is not connected.
        service.write(new String(command).getBytes());
    }

    public void sendStop() {
        putCmdInQueue("SHUT");
    }

    public void sendSyncData() {
        putCmdInQueue("SEND");
    }

    public void stopConnected() {
        // A live connection only stops receiving. Otherwise retries are blocked, pending
        // reconnects are cancelled and the service is stopped. Both paths clear the address.
        if (isConnected()) {
            stopRecData();
        } else {
            retryCount = 4;
            if (adapter != null && adapter.isDiscovering()) {
                adapter.cancelDiscovery();
            }
            if (handler != null) {
                handler.removeCallbacks(reconnectTask);
            }
            if (service != null) {
                service.stop();
            }
        }
        address = null;
    }

    public void stopRecData() {
        if (service != null) {
            service.stopRevData();
        }
        address = null;
    }

    public void unRegisterBlueToothMessageCallback(BlueToothMessageCallback callback) {
        // Clears the current callback whatever argument is passed.
        this.callback = null;
    }
}
