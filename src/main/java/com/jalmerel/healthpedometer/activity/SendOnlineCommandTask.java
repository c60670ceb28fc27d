/*
 * A timer task that makes the activity's blueToothManager send its online command whenever the
 * timer runs it.
 */
package com.jalmerel.healthpedometer.activity;

import java.util.TimerTask;

class SendOnlineCommandTask extends TimerTask {

    final StepRecordAct activity;

    SendOnlineCommandTask(StepRecordAct activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.blueToothManager.sendOnLineCommand();
    }
}
