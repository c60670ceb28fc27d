/*
 * Reverse of the first flip: when the animation ends, the origin block is shown and the
 * lock-status block is hidden.
 */
package com.jalmerel.healthpedometer.activity;

import android.view.View;
import android.view.animation.Animation;

class FlipToSecondAnimationListener implements Animation.AnimationListener{
	final StepCounterActivity activity;

	FlipToSecondAnimationListener(StepCounterActivity activity){
		this.activity = activity;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// INVISIBLE keeps the lock-status block's space in the layout, unlike the GONE used when
		// flipping the other way.
		activity.lockStatusBlock.setVisibility(View.INVISIBLE);
		activity.originBlock.setVisibility(View.VISIBLE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}
