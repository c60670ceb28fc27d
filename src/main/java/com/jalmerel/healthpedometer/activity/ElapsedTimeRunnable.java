/*
 * Writes a seconds count into the owner activity's timeView as hours : minutes : seconds; e.g.
 * 3725 gives "01 : 02 : 05".
 */
package com.jalmerel.healthpedometer.activity;

/**
 * 显示已运行时间
 **/
class ElapsedTimeRunnable implements Runnable {
    final ElapsedTimerTask owner;
    private final long seconds;

    ElapsedTimeRunnable(ElapsedTimerTask owner, long seconds) {
        this.owner = owner;
        this.seconds = seconds;
    }

    @Override
    public void run() {
        owner.activity.timeView.setText(String.format("%02d : %02d : %02d", seconds/3600, (seconds%3600)/60, seconds%60));
    }
}
