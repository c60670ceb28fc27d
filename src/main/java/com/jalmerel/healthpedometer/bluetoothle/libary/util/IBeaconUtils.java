package com.jalmerel.healthpedometer.bluetoothle.libary.util;

import com.jalmerel.healthpedometer.bluetoothle.libary.device.BluetoothLeDevice;

/**
 * iBeacon detection: an advertisement structure of length 0x1A, type 0xFF (manufacturer data),
 * company 0x004C (little-endian) and prefix 0x02 0x15, followed by UUID(16), major(2), minor(2)
 * and tx power(1).
 */
public class IBeaconUtils {

    public static boolean isThisAnIBeacon(BluetoothLeDevice device) {
        return device != null && getIBeaconDataOffset(device.getScanRecord()) >= 0;
    }

    /**
     * Walks the advertisement structures of a scan record; returns the offset of the proximity
     * UUID of the first iBeacon structure, or -1 when there is none.
     */
    public static int getIBeaconDataOffset(byte[] record) {
        if (record == null) {
            return -1;
        }
        int i = 0;
        while (i + 1 < record.length) {
            int len = record[i] & 0xff;
            if (len == 0 || i + 1 + len > record.length) {
                break;
            }
            if (len >= 0x1A && (record[i + 1] & 0xff) == 0xFF && (record[i + 2] & 0xff) == 0x4C
                    && record[i + 3] == 0x00 && record[i + 4] == 0x02 && record[i + 5] == 0x15) {
                return i + 6;
            }
            i += len + 1;
        }
        return -1;
    }
}
