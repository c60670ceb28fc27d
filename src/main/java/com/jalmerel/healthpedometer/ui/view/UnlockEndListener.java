package com.jalmerel.healthpedometer.ui.view;

/**
 * The unlock thumb was slid off to the left: the view unlocks and the listener hears onUnlock().
 */
class UnlockEndListener extends SlideSettleListener {

	UnlockEndListener(SlideUnlock slideUnlock) {
		super(slideUnlock);
	}

	@Override
	void onSettled() {
		slideUnlock.lockState = LockState.UNLOCK;
		if (slideUnlock.slideUnlockListener != null) {
			slideUnlock.slideUnlockListener.onUnlock();
		}
	}
}
