/*
 * Retries enabling the adapter as a delayed task, up to 4 runs. It reschedules itself after 5000
 * ms only while enable returns false.
 */
package com.jalmerel.healthpedometer.bluetooth;

class EnableRetryTask implements Runnable {

    final BlueToothManager manager;

    EnableRetryTask(BlueToothManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        // Stops once release has nulled the adapter or the budget that openBlueTooth resets to 0
        // is used up.
        if (manager.adapter != null && manager.enableRetryCount < 4) {
            manager.enableRetryCount++;
            if (!manager.adapter.enable()) {
                manager.handler.postDelayed(this, 5000L);
            }
        }
    }

}
