/*
 * When the flip animation ends, shows the lock-status block and removes the origin block from the
 * layout. Start and repeat do nothing.
 */
package com.jalmerel.healthpedometer.activity;

import android.view.View;
import android.view.animation.Animation;

class FlipToFirstAnimationListener implements Animation.AnimationListener{
	final StepCounterActivity activity;
	
	FlipToFirstAnimationListener(StepCounterActivity activity){
		this.activity = activity;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		activity.lockStatusBlock.setVisibility(View.VISIBLE);
		// GONE rather than INVISIBLE, so the origin block stops taking space in the layout.
		activity.originBlock.setVisibility(View.GONE);				
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
	
}
