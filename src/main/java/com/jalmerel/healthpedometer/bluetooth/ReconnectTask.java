/*
 * Runs BlueToothManager.reConnect later, posted on the manager's handler thread.
 */
package com.jalmerel.healthpedometer.bluetooth;

class ReconnectTask implements Runnable {

    final BlueToothManager manager;

    ReconnectTask(BlueToothManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.reConnect();
    }

}
