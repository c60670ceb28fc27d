package com.jalmerel.healthpedometer.ui.view;

import android.view.animation.Animation;

/**
 * Listens to the roll-in of a RollView's new text: when it ends, both texts are settled on the
 * new value.
 */
class RollAnimationListener implements Animation.AnimationListener {
	final RollView rollView;

	RollAnimationListener(RollView rollView) {
		this.rollView = rollView;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		rollView.setText(rollView.getCurText());
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
