/*
 * While runStatus is 0, estimates steps from the GPS route distance and the user's height,
 * computes calories from those steps, updates the sport info and sends message 0 to the handler.
 */
package com.jalmerel.healthpedometer.activity;

import com.jalmerel.healthpedometer.domain.UserInfo;

import java.util.TimerTask;

class StepTimerTask extends TimerTask {
	final StepCounterActivity activity;
	
	StepTimerTask(StepCounterActivity activity){
		this.activity = activity;
	}
	@Override
	public void run() {
		if (activity.runStatus == 0) {
			// The mileage is scaled by 100 and truncated, so 12.345 becomes 1234.
			final int distanceCm = (int) (activity.sportInfo.countMileage() * 100.0);
			final int height = UserInfo.getInstance().height;
			final int gpsSteps = activity.stepDetector.getGpsSteps(distanceCm, height);
			final int calorie = (int) activity.stepDetector.calcStepCalorie(gpsSteps, UserInfo.getInstance(), 0);
			activity.sportInfo.setSteps(gpsSteps);
			activity.sportInfo.setStepCalorie(calorie);
			// The end time is moved forward on every tick, so the record keeps extending while
			// running.
			activity.sportInfo.setEndTime(System.currentTimeMillis());
			activity.handler.sendEmptyMessage(0);
		}
	}
}
