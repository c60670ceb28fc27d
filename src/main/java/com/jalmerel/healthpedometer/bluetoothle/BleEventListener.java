/*
 * Receives each GATT event as action string, UUID, payload and status.
 */
package com.jalmerel.healthpedometer.bluetoothle;

import java.util.UUID;

public abstract interface BleEventListener
{
  public abstract void onEvent(String action, UUID uuid, byte[] data, int status);
}
