/*
 * Singleton that scans for BLE devices, connects through BluetoothLeManager and exchanges 20-byte
 * text commands with a peripheral exposing the fff0 service. write pads each command and queues it
 * into sendQueue for CommandWriterThread. onEvent appends each notification to receiveBuffer,
 * interprets it against pendingCommand, and hands finished replies to BleHelperListener.onDataRead
 * through DataReadNotifier on the handler's thread. Step data is fetched page by page with SEND
 * commands, and each reply triggers the next request. Service discovery must have found both
 * characteristics before write is used.
 */
package com.jalmerel.healthpedometer.bluetoothle;

import android.annotation.TargetApi;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.os.Build;
import android.os.Handler;

import com.jalmerel.base.HealthApplication;
import com.jalmerel.healthpedometer.bluetoothle.scan.BleScanner;
import com.jalmerel.healthpedometer.bluetoothle.scan.BluetoothAdapterHelper;
import com.jalmerel.healthpedometer.util.LogUtils;
import com.jalmerel.healthpedometer.util.TimeUtil;

import java.io.UnsupportedEncodingException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class BluetoothLeHelper implements BleEventListener {

    /*
     * @{
     */
    private static final int DATA_BATT = 5;
    /**
     * Codes passed as cmd to onDataRead to say which request a reply answers.
     */
    private static final int DATA_HWID = 6;
    private static final int DATA_REAL = 7;
    private static final int DATA_STEP = 1;
    private static final int DATA_TIME = 2;

    /**
     * Note: Will return null if BLE is not supported on this device. You
     * should always check to see if BLE is supported on the device before using
     * this class.
     */
    public static synchronized BluetoothLeHelper getBluetoothLeHelper() {
        // Created lazily with the application context; while BLE is unsupported the result stays
        // null and each call checks again. release() sets instance back to null, so the next call
        // builds a new helper.
        if (instance == null) {
            if (BluetoothAdapterHelper.isBluetoothLeSupported(HealthApplication
                    .getAppContext())) {
                instance = new BluetoothLeHelper(
                        HealthApplication.getAppContext());
            }
        }
        return instance;
    }

    private static BluetoothLeHelper instance = null;

    private BluetoothGattCharacteristic writeCharacteristic;

    private boolean ready = false;
    // 是否连接手环成功
    private boolean connected = false;
    // 编码名称
    private final String charsetName = "ISO-8859-1";
    /**
     * Pages requested with SEND, indices 0 to 33; 34 pages of packetSize 20 give the 680 bytes
     * that onEvent waits for.
     */
    private final int stepCommandCount = 34;
    // 发送数据指令的包大小
    private final int packetSize = 20;
    /**
     * Compared with startsWith against UUID.toString(), which is lowercase, so only the first
     * eight hex digits must match.
     */
    private final String serviceUuidPrefix = "0000fff0";
    private final String writeCharUuidPrefix = "0000fff2";
    private final String notifyCharUuidPrefix = "0000fff1";
    /**
     * Each is exactly 20 characters, one packet; onEvent compares pendingCommand.text with these
     * texts to classify replies.
     */
    private final String hardwareCmd = "HWID0000000000000000";
    private final String batteryCmd = "BATT0000000000000000";
    private final String realCmd = "REAL0000000000000000";
    private DataReadNotifier dataNotifier;
    private EnableChecker enableChecker;
    /**
     * onEvent reschedules this retry task, runs it directly when paging ends short of 680 bytes,
     * and sets it to null once a reply is delivered.
     */
    CommandRetryTask stepTimeout;
    /*
     * @}
     */
    /*
     * module local @{
     */
    BluetoothAdapterHelper bluetoothHelper;
    BluetoothLeManager gattClient;
    Handler handler;
    LeScanListener scanListener;
    private Context context;
    BleHelperListener eventListener;

    // thread to send the command to the BLE server.
    private CommandWriterThread writer;

    // system's scan callback.
    private BluetoothAdapter.LeScanCallback scanCallback;

    // waiting for receiving characteristic.
    BluetoothGattCharacteristic notifyCharacteristic;

    /**
     * Collects notification payloads for the current command; 1024 bytes hold the 680-byte step
     * reply, and a put past capacity throws BufferOverflowException.
     */
    ByteBuffer receiveBuffer = ByteBuffer.allocate(1024);
    Command pendingCommand = null;
    /**
     * onEvent holds this lock while reading pendingCommand and receiveBuffer.
     */
    Object lock = new Object();
    HashMap<UUID, Integer> uuidMap = new HashMap<UUID, Integer>();

    /**
     * Staging list that lets write(text, true) place a command at the front; each write adds one
     * entry and moves one entry on to sendQueue.
     */
    private LinkedList<String> pendingQueue;
    private BleScanner scanner;

    // @}

    LinkedBlockingQueue<String> sendQueue;
    private final String tag = "BluetoothLeHelper";

    /**
     * Handler() binds to the calling thread's Looper, so enableChecker, dataNotifier and
     * stepTimeout all run on that thread. The writer thread is only started by the first write.
     */
    private BluetoothLeHelper(final Context context) {
        this.scanCallback = new ScanCallback(this);
        this.dataNotifier = new DataReadNotifier(this);
        this.enableChecker = new EnableChecker(this);
        this.context = context;
        this.gattClient = new BluetoothLeManager(this.context);
        gattClient.setOnBlueToothLeEvent(this);
        this.bluetoothHelper = new BluetoothAdapterHelper(this.context);
        scanner = new BleScanner(scanCallback, bluetoothHelper);
        // Bounded to 20 entries; add() in write throws IllegalStateException when it is full.
        sendQueue = new LinkedBlockingQueue<String>(20);
        pendingQueue = new LinkedList<String>();
        this.writer = new CommandWriterThread(this);
        handler = new Handler();
        LogUtils.d(tag, "BluetoothLeHelper init");
    }

    /**
     * Reads the page index from byte 4, just after the four bytes of "SEND" that buildSendCommand
     * writes; for example, the text for page 5 yields 5. Texts of four bytes or fewer yield
     * Integer.MAX_VALUE.
     */
    private int getCommandIndex(String builded) {
        byte[] payload;
        try {
            payload = builded.getBytes(charsetName);
        } catch (UnsupportedEncodingException e) {
            payload = builded.getBytes();
        }
        if (payload.length > 4) {
            return payload[4];
        } else {
            return Integer.MAX_VALUE;
        }
    }

    /**
     * Layout: "SEND", one index byte, then 15 '0' characters, 20 bytes in all. ISO-8859-1 maps
     * each byte to one char, so the index byte survives the String round trip.
     */
    private final String buildSendCommand(int index) {
        String ret = null;
        ByteBuffer sendBuff = ByteBuffer.allocate(20);
        sendBuff.put("SEND".getBytes());
        sendBuff.put((byte) index);
        sendBuff.put("000000000000000".getBytes());
        try {
            ret = new String(sendBuff.array(), charsetName);
        } catch (UnsupportedEncodingException e) {
            ret = new String(sendBuff.array());
        }
        return ret;
    }

    /**
     * After "TIME" come the year as a high byte then a low byte, the month and day from TimeUtil
     * each reduced by one, then hour, minute and second, and nine '0' bytes: 4 + 2 + 5 + 9 = 20
     * bytes.
     */
    private final String buildTimeCommand(final long millis) {
        String ret = null;
        int[] date = TimeUtil.getYearMonthDay(millis);
        int[] time = TimeUtil.getHourMinuteSecond(millis);
        ByteBuffer buff = ByteBuffer.allocate(20);
        buff.put("TIME".getBytes());
        buff.put((byte) ((date[0] >> 8) & 0xff));
        buff.put((byte) (date[0] & 0xff));
        buff.put((byte) (date[1] - 1));
        buff.put((byte) (date[2] - 1));
        buff.put((byte) time[0]);
        buff.put((byte) time[1]);
        buff.put((byte) time[2]);
        buff.put("000000000".getBytes());

        try {
            ret = new String(buff.array(), charsetName);
        } catch (UnsupportedEncodingException e) {
            ret = new String(buff.array());
        }
        return ret;
    }

    /**
     * Looks in services whose UUID starts with fff0, keeping the fff2 characteristic for writes
     * and fff1 for notifications. As soon as both are known it enables notifications and returns
     * that result; otherwise, or for a null list, it returns false.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private boolean findCharacteristics(final List<BluetoothGattService> services) {
        if (services != null) {
            for (BluetoothGattService service : services) {
                String uuid = service.getUuid().toString();
                if (uuid != null && uuid.startsWith(serviceUuidPrefix)) {
                    for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                        uuid = characteristic.getUuid().toString();
                        if (uuid != null) {
                            if (uuid.startsWith(writeCharUuidPrefix)) {
                                writeCharacteristic = characteristic;
                            } else if (uuid.startsWith(notifyCharUuidPrefix)) {
                                notifyCharacteristic = characteristic;
                            }
                        }
                        if (writeCharacteristic != null && notifyCharacteristic != null) {
                            return enableNotify(true);
                        }
                    }
                }
            }
            return false;
        } else {
            return false;
        }
    }

    private boolean enableNotify(boolean enable) {
        if ((writeCharacteristic.getProperties() | BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {

            // Descriptor UUIDs are collected with nulls skipped, and the standard 2902
            // configuration descriptor is appended even if already present; enable is passed
            // through unchanged.
            List<BluetoothGattDescriptor> descriptor = notifyCharacteristic.getDescriptors();
            ArrayList<UUID> uuids = new ArrayList<UUID>(descriptor.size());
            for (BluetoothGattDescriptor desc : descriptor) {
                if (desc.getUuid() != null) {
                    uuids.add(desc.getUuid());
                }
            }
            // client characteristic configuration descriptor
            uuids.add(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"));
            return gattClient.setCharacteristicNotification(notifyCharacteristic, enable, uuids);
        } else {
            return false;
        }

    }

    /**
     * Prefix tests used by onEvent to classify pending commands; null gives false.
     */
    private boolean isSendCommand(String text) {
        if (text != null) {
            return text.startsWith("SEND");
        }
        return false;
    }

    private boolean isTimeCommand(String text) {
        if (text != null) {
            return text.startsWith("TIME");
        }
        return false;
    }

    /**
     * Marks the link as not connected and closes the GATT client; unlike disconnect, it leaves a
     * posted enableChecker in place.
     */
    public void close() {
        connected = false;
        gattClient.close();
    }

    /*
     * @{
     */

    @SuppressWarnings("deprecation")
    public boolean closeBluetoothLe() {
        // Turns the whole adapter off and returns the result of BluetoothAdapter.disable().
        BluetoothAdapter adapter = bluetoothHelper.getBluetoothAdapter();
        return adapter.disable();
    }

    /**
     * Refuses when already connected or when the client fails to initialize. Otherwise it clears
     * connected, so getConnectionState reports connecting until the characteristics are found.
     */
    public boolean connect(final String address) {
        if (gattClient.getConnectionState() == BleConnectionState.BLE_CONNECTED) {
            return false;
        }
        if (!gattClient.initialize()) {
            return false;
        }
        connected = false;
        return gattClient.connect(address);
    }

    /**
     * Also cancels any pending enable poll.
     */
    public void disconnect() {
        connected = false;
        gattClient.disconnect();
        handler.removeCallbacks(enableChecker);
    }

    /**
     * Like the other request methods, it returns write's result, which means only that the command
     * was queued, not that the device answered.
     */
    public boolean getBattery() {
        return write(batteryCmd);
    }

    /**
     * A GATT-level connection counts as BLE_CONNECTING until onEvent has found the characteristics
     * and set connected.
     */
    public BleConnectionState getConnectionState() {
        BleConnectionState state = gattClient.getConnectionState();
        if (state == BleConnectionState.BLE_CONNECTED) {
            state = connected ? BleConnectionState.BLE_CONNECTED : BleConnectionState.BLE_CONNECTING;
        }
        return state;
    }

    /**
     * @return the message Handler of ble.
     */
    public Handler getHandler() {
        return handler;
    }

    public boolean getHardware() {
        return write(hardwareCmd);
    }

    /**
     * Starts paging at page 0; onEvent queues each following page as its predecessor's reply
     * arrives.
     */
    public boolean getStepData() {
        return write(buildSendCommand(0));
    }

    @Override
    public void onEvent(String action, UUID uuid, byte[] param, int status) {
        // notify decides whether the buffered bytes are delivered and the pending command dropped;
        // keepCmd keeps REAL pending so that later notifications are delivered under it too.
        boolean notify = false;
        boolean keepCmd = false;
        if ("bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) {
            // nothing but wait for service discovered.
        } else if ("bluetooth.le.ACTION_GATT_DISCONNECTED".equals(action)) {
            // connected is only cleared here when a listener is set.
            if (eventListener != null) {
                eventListener.onConnected(false);
                connected = false;
            }
        } else if ("bluetooth.le.ACTION_DESCRIPTOR_WRITE".equals(action)) {
            // nothing but wait for receiving data.
        } else if ("bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {
            // If both characteristics are not found, the link is dropped. On success, connected is
            // set and the listener told, but only when a listener exists.
            if (gattClient != null) {
                if (!findCharacteristics(gattClient.getSupportedGattServices())) {
                    disconnect();
                } else {
                    if (eventListener != null) {
                        connected = true;
                        eventListener.onConnected(true);
                    }
                }
            }
        } else if ("bluetooth.le.ACTION_CHARACTERISTIC_CHANGED".equals(action)) {
            // A notification that arrives with no pending command clears receiveBuffer and is
            // dropped.
            synchronized (lock) {
                if (pendingCommand != null) {
                    LogUtils.d(tag, "receive cmd:" + pendingCommand.text);
                    int cmd = 0;
                    notify = true;
                    if (hardwareCmd.equals(pendingCommand.text)) {
                        cmd = DATA_HWID;
                        receiveBuffer.put(param);
                    } else if (batteryCmd.equals(pendingCommand.text)) {
                        cmd = DATA_BATT;
                        receiveBuffer.put(param);
                    } else if (isSendCommand(pendingCommand.text)) {
                        cmd = DATA_STEP;
                        receiveBuffer.put(param);
                        // With ready set, pages arrive without further SEND commands. Each one
                        // pushes the stepTimeout retry 6 seconds later, and the reply is delivered
                        // once 680 bytes are buffered.
                        if (ready) {
                            LogUtils.w(tag, "CMD_STEP_DATA rec:" + receiveBuffer.position() + Arrays.toString(param));
                            if (receiveBuffer.position() == 680) {
                                LogUtils.w(tag, "CMD_STEP_DATA done!");
                            } else {
                                notify = false;
                                handler.removeCallbacks(stepTimeout);
                                handler.postDelayed(stepTimeout, 6 * 1000);
                                stepTimeout.clearBuffer = true;
                            }
                        } else {
                            // Otherwise the next index comes from the pending SEND text: after
                            // page 5's reply, page 6 is queued at the front and nothing is
                            // delivered. After page 33 the index reaches 34, and the reply is
                            // delivered only if exactly 680 bytes arrived; any other total runs
                            // stepTimeout at once with clearBuffer set.
                            int index = getCommandIndex(pendingCommand.text) + 1;
                            LogUtils.w(tag, "CMD_STEP_DATA next:" + index);
                            if (index < stepCommandCount) {
                                LogUtils.w(tag, "CMD_STEP_DATA read:" + Arrays.toString(param));
                                notify = false;
                                write(buildSendCommand(index), true);
                            } else {
                                if (receiveBuffer.position() != 680) {
                                    notify = false;
                                    handler.removeCallbacks(stepTimeout);
                                    stepTimeout.clearBuffer = true;
                                    stepTimeout.run();
                                } else {
                                    LogUtils.w(tag, "CMD_STEP_DATA done!");
                                }
                            }
                        }
                    } else if (realCmd.equals(pendingCommand.text)) {
                        // REAL replies are delivered one notification at a time while REAL stays
                        // pending.
                        receiveBuffer.put(param);
                        cmd = DATA_REAL;
                        keepCmd = true;
                    } else if (isTimeCommand(pendingCommand.text)) {
                        cmd = DATA_TIME;
                        // 同步时间指令响应
                        receiveBuffer.put(param);
                    } else {
                        // nothing!
                        notify = false;
                    }

                    if (notify) {
                        // Delivery cancels and drops any step retry, then copies only the filled
                        // part of receiveBuffer. dataNotifier is one shared Runnable whose fields
                        // each delivery overwrites before posting it.
                        handler.removeCallbacks(stepTimeout);
                        stepTimeout = null;
                        if (eventListener != null) {
                            byte[] data;
                            int len = receiveBuffer.position();
                            data = new byte[len];
                            System.arraycopy(receiveBuffer.array(), 0, data, 0, data.length);
                            dataNotifier.command = cmd;
                            dataNotifier.data = data;
                            handler.post(dataNotifier);
                        }
                        ((Buffer) receiveBuffer).clear();
                        if (!keepCmd) {
                            pendingCommand = null;
                        }
                    }
                } else {
                    ((Buffer) receiveBuffer).clear();
                    LogUtils.d(tag, "receive cmd is null!!!!" + Arrays.toString(param));
                }
            }
        }
    }

    @SuppressWarnings("deprecation")
    public void openBluetoothLe(OnAbleListener listener) {
        // A null listener makes this do nothing. If Bluetooth is already on, the answer is true at
        // once, and a failed enable request answers false. Otherwise enableChecker is reset and
        // polls from 2 seconds later.
        if (listener != null) {
            // Ensures Bluetooth is enabled on the device. If Bluetooth is not
            // currently enabled, try to enable it and poll its state.
            if (bluetoothHelper.isBluetoothOn()) {
                listener.onAble(true);
            } else {
                if (!bluetoothHelper.enableBluetooth(context)) {
                    listener.onAble(false);
                } else {
                    handler.removeCallbacks(enableChecker);
                    enableChecker.retries = 0;
                    enableChecker.listener = listener;
                    handler.postDelayed(enableChecker, 2000);
                }
            }
        }
    }

    /**
     * REAL stays pending after each reply (see onEvent), so every following notification is
     * delivered as DATA_REAL.
     */
    public boolean realMode() {
        return write(realCmd);
    }

    /**
     * Stops the writer loop through running = false, drops the listeners and queued work, and
     * clears the GATT event listener before disconnecting. It also nulls the singleton, so this
     * object must not be used again: writer, bluetoothHelper and context are now null.
     */
    public synchronized void release() {
        if (scanner.isScanning()) {
            scanner.stopScanLeDevice();
            scanner = null;
        }
        writer.running = false;
        writer = null;
        sendQueue.clear();
        scanListener = null;
        eventListener = null;
        handler.removeCallbacks(dataNotifier);
        gattClient.setOnBlueToothLeEvent(null);
        disconnect();
        bluetoothHelper = null;
        context = null;
        instance = null;
    }

    public void setOnBlueToothLeHelperEvent(BleHelperListener listener) {
        this.eventListener = listener;
    }

    public void setOnBlueToothLeScanCallback(LeScanListener callback) {
        scanListener = callback;
    }

    public boolean startScan() {
        // Fails when Bluetooth is off or BLE is unsupported; a running scan is stopped first so
        // that the new one starts fresh.
        if (!bluetoothHelper.isBluetoothOn() || !bluetoothHelper.isBluetoothLeSupported()) {
            return false;
        }

        if (scanner.isScanning()) {
            scanner.stopScanLeDevice();
        }
        scanner.startScanLeDevice(-1);
        return true;
    }

    public boolean startScan(Activity activity) {
        // When askUserToEnableBluetoothIfNeeded returns true, no scan starts and false is
        // returned; otherwise the same checks as startScan() apply.
        if (!bluetoothHelper.askUserToEnableBluetoothIfNeeded(activity)) {
            if (bluetoothHelper.isBluetoothOn()) {
                if (bluetoothHelper.isBluetoothLeSupported()) {
                    if (scanner.isScanning()) {
                        scanner.stopScanLeDevice();
                    }
                    scanner.startScanLeDevice(-1);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Also cancels any pending enable poll.
     */
    public void stopScan() {
        if (scanner != null) {
            scanner.stopScanLeDevice();
        }
        handler.removeCallbacks(enableChecker);
    }

    public boolean syncTime() {
        // Uses the device's current wall-clock time.
        return write(buildTimeCommand(System.currentTimeMillis()));
    }
    public boolean write(String text) {
        return write(text, false);
    }
    /**
     * order syntax\n <ul>
     * <li>0000fff2-0000-1000-8000-00805f9b34fb: can be write.
     * <li>0000fff1-0000-1000-8000-00805f9b34fb: can be notify.
     * </ul>
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public boolean write(String text, boolean regFirst) {
        boolean ret = false;

        if ((notifyCharacteristic.getProperties() | BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
            if (text != null) {
                byte[] value;
                try {
                    value = text.getBytes(charsetName);
                } catch (UnsupportedEncodingException e) {
                    value = text.getBytes();
                }
                byte[] back = new byte[(value.length / packetSize + (value.length % packetSize == 0 ? 0
                        : 1))
                        * packetSize];
                System.arraycopy(value, 0, back, 0, value.length);

                try {
                    if (regFirst) {
                        pendingQueue.addFirst(new String(back, charsetName));
                    } else {
                        pendingQueue.addLast(new String(back, charsetName));
                    }
                } catch (UnsupportedEncodingException e) {
                    if (regFirst) {
                        pendingQueue.addFirst(new String(back));
                    } else {
                        pendingQueue.addLast(new String(back));
                    }
                }

                if (!writer.running) {
                    writer.start();
                }
                if (pendingQueue.size() > 0) {
                    sendQueue.add(pendingQueue.removeFirst());
                }
                LogUtils.w(tag, "add cmd:" + text + "(" + Arrays.toString(back) + ")");
                ret = true;
            }
        }
        return ret;
    }
    // @}
}
