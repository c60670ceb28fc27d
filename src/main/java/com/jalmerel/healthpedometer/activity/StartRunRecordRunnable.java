/*
 * Starts run recording on the step counter activity when run.
 */
package com.jalmerel.healthpedometer.activity;

class StartRunRecordRunnable implements Runnable{
	final StepCounterActivity activity;
	StartRunRecordRunnable(StepCounterActivity activity){
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.startRunRecord();
	}
}
