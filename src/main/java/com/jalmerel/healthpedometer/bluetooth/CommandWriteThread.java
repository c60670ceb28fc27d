/*
 * Drains BlueToothManager.commandQueue for the life of one connection. Each command's bytes are
 * written to the service one at a time, in queue order.
 */
package com.jalmerel.healthpedometer.bluetooth;

import com.jalmerel.healthpedometer.util.LogUtils;

class CommandWriteThread extends Thread {

    final BlueToothManager manager;

    CommandWriteThread(BlueToothManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        while (!interrupted()) {
            try {
                LogUtils.d("BlueToothManager", "to Take cmd");
                // take blocks until a command arrives. An interrupt while waiting ends the loop
                // through the InterruptedException branch; other errors are printed and the loop
                // continues.
                String cmd = manager.commandQueue.take();
                if (manager.service != null) {
                    LogUtils.d("BlueToothManager", "write:" + cmd);
                    // BluetoothService.write drops the bytes when the state is not CONNECTED, so a
                    // taken command can be lost.
                    manager.service.write(cmd.getBytes());
                } else {
                    LogUtils.d("BlueToothManager", "mBluetoothService is null");
                }
            } catch (InterruptedException e) {
                break;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
