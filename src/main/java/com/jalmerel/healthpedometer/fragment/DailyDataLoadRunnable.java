/*
 * Runs on the fragment's handler thread after DailyDataLoadThread finds a day with no local
 * record, asking the fragment to load it remotely with the same refresh flag.
 */
package com.jalmerel.healthpedometer.fragment;

class DailyDataLoadRunnable implements Runnable {
    final DailyDataLoadThread loadThread;
    private final boolean refresh;

    DailyDataLoadRunnable(DailyDataLoadThread loadThread, boolean refresh) {
        this.loadThread = loadThread;
        this.refresh = refresh;
    }
    @Override
    public void run() {
        loadThread.dailyDataFragment.sendLoadMessage(refresh);
    }
}
