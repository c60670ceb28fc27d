/*
 * On any message, whatever its what value, refreshes every figure on the step counter screen:
 * steps, distance, time, calories and speed.
 */
package com.jalmerel.healthpedometer.activity;

import android.os.Handler;
import android.os.Message;

class StepCounterHandler extends Handler{
	final StepCounterActivity activity;
	
	StepCounterHandler(StepCounterActivity activity){
		this.activity = activity;
	}
	
    @Override
    public void handleMessage(Message msg) {
        activity.updateStepTxt();
        activity.updateDistance();
        activity.updateTime();
        activity.updateCalorie();
        activity.updateSpeed();
    }

}
