/*
 * Reconnects the record screen's device first, then resumes recording.
 */
package com.jalmerel.healthpedometer.activity;

class ReconnectRunnable implements Runnable {
	final StepRecordAct activity;
	ReconnectRunnable(StepRecordAct activity){
		this.activity = activity;
	}
    @Override
    public void run() {
    	activity.reconnect();
    	activity.resumeRecording();
    }
}
