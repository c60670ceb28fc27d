package com.jalmerel.healthpedometer.bluetoothle.libary.device;

import com.jalmerel.healthpedometer.bluetoothle.libary.util.IBeaconUtils;

import java.util.Locale;

/**
 * A scan result carrying an iBeacon advertisement, with its fields parsed from the scan record:
 * proximity UUID, major, minor and the calibrated tx power (dBm at 1 m).
 */
public class IBeaconDevice extends BluetoothLeDevice {
    public final String uuid;
    public final int major;
    public final int minor;
    public final int txPower;

    /**
     * @throws IllegalArgumentException when the device's scan record holds no iBeacon data
     */
    public IBeaconDevice(BluetoothLeDevice device) {
        super(device);
        int off = IBeaconUtils.getIBeaconDataOffset(scanRecord);
        if (off < 0) {
            throw new IllegalArgumentException("not an iBeacon: " + device.getAddress());
        }
        StringBuilder sb = new StringBuilder(36);
        for (int i = 0; i < 16; i++) {
            if (i == 4 || i == 6 || i == 8 || i == 10) {
                sb.append('-');
            }
            sb.append(String.format(Locale.US, "%02x", scanRecord[off + i] & 0xff));
        }
        uuid = sb.toString();
        major = ((scanRecord[off + 16] & 0xff) << 8) | (scanRecord[off + 17] & 0xff);
        minor = ((scanRecord[off + 18] & 0xff) << 8) | (scanRecord[off + 19] & 0xff);
        txPower = scanRecord[off + 20];
    }

    @Override
    public String toString() {
        return super.toString() + " [uuid=" + uuid + ", major=" + major + ", minor=" + minor
                + ", txPower=" + txPower + "]";
    }
}
