package com.jalmerel.healthpedometer.util;

import android.bluetooth.BluetoothDevice;

import java.lang.reflect.Method;

/**
 * Pairing calls made by reflection on the device's class (some are hidden API); each returns
 * the framework's boolean result and lets reflection failures propagate to the caller.
 */
public class BluetoothPairingHelper {

    /** Answers a PIN pairing request with pin. */
    public static boolean setPin(Class<?> btClass, BluetoothDevice device, String pin)
            throws Exception {
        Method method = btClass.getMethod("setPin", byte[].class);
        return (Boolean) method.invoke(device, new Object[] {pin.getBytes("UTF-8")});
    }

    /** Starts bonding with device. */
    public static boolean createBond(Class<?> btClass, BluetoothDevice device) throws Exception {
        Method method = btClass.getMethod("createBond");
        return (Boolean) method.invoke(device);
    }

    /** Dismisses the system pairing dialog. */
    public static boolean cancelPairingUserInput(Class<?> btClass, BluetoothDevice device)
            throws Exception {
        Method method = btClass.getMethod("cancelPairingUserInput");
        return (Boolean) method.invoke(device);
    }
}
