package com.jalmerel.healthpedometer.ui.view;

import android.view.animation.Animation;

/**
 * Common part of the SlideUnlock release listeners: touches are ignored while the release
 * animation runs; when it ends, onSettled() applies the outcome, then no thumb is held and every
 * thumb goes back to its resting place for the (possibly new) lock state.
 */
abstract class SlideSettleListener implements Animation.AnimationListener {
	final SlideUnlock slideUnlock;

	SlideSettleListener(SlideUnlock slideUnlock) {
		this.slideUnlock = slideUnlock;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		slideUnlock.touchDisabled = true;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		onSettled();
		slideUnlock.slideState = SlideState.None;
		slideUnlock.touchDisabled = false;
		slideUnlock.updateRects();
		slideUnlock.invalidate();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	/**
	 * The outcome of the release; nothing for a thumb that only slid back.
	 */
	abstract void onSettled();
}
