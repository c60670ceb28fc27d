/*
 * Switches the Bluetooth helper into real mode and then resumes recording on the record screen, in
 * that order.
 */
package com.jalmerel.healthpedometer.activity;

class RealModeRunnable implements Runnable{
	final StepRecordAct activity;
	
	RealModeRunnable(StepRecordAct activity){
		this.activity = activity;
	}
	@Override
	public void run() {
		activity.bleHelper.realMode();
		activity.resumeRecording();
	}
}
