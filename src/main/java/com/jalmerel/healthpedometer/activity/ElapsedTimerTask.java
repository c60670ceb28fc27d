/*
 * Timer task that posts the whole seconds elapsed since the task was built to the record screen's
 * handler.
 */
package com.jalmerel.healthpedometer.activity;

import java.util.TimerTask;

class ElapsedTimerTask extends TimerTask {
	final StepRecordAct activity;
	/**
	 * Set at construction, so the count starts when the task object is created, not when it is
	 * first scheduled.
	 */
	private long startTime = System.currentTimeMillis();
	
	ElapsedTimerTask(StepRecordAct activity){
		this.activity = activity;
	}
	
    @Override
    public void run() {
        final long endTime = System.currentTimeMillis();
        final long elapsedTime = endTime - startTime;
        // Truncates, so 2999 ms gives 2.
        final long sec = elapsedTime / 1000;
        activity.handler.post(new ElapsedTimeRunnable(this, sec));
    }
}
