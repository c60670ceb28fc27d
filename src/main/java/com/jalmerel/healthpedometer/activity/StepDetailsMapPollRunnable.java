/*
 * Re-posts itself every 500 ms until the details map is initialized, then schedules the track
 * drawing and bounds fit 300 ms later.
 */
package com.jalmerel.healthpedometer.activity;

class StepDetailsMapPollRunnable implements Runnable{
	final StepDetailsActivity activity;
	StepDetailsMapPollRunnable(StepDetailsActivity activity){
		this.activity = activity;
	}

	@Override
	public void run() {
		if(!activity.initialized){
			activity.handler.postDelayed(this, 500);
		}else{
			activity.handler.postDelayed(new StepDetailsBoundsRunnable(this), 300);
		}
	}
}
