/*
 * Pairs a command text with a random UUID; onEvent classifies incoming notifications by the
 * pending command's text.
 */
package com.jalmerel.healthpedometer.bluetoothle;

import java.util.UUID;

class Command {
    final BluetoothLeHelper helper;
    String text;
    UUID uuid;

    public Command(BluetoothLeHelper helper, String text) {
        this.helper = helper;
        this.text = text;
        this.uuid = UUID.randomUUID();
    }
}
