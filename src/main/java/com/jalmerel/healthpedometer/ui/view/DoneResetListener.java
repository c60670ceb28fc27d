package com.jalmerel.healthpedometer.ui.view;

/**
 * The done thumb was slid off to the left: the listener hears onDone().
 */
class DoneResetListener extends SlideSettleListener {

	DoneResetListener(SlideUnlock slideUnlock) {
		super(slideUnlock);
	}

	@Override
	void onSettled() {
		if (slideUnlock.slideUnlockListener != null) {
			slideUnlock.slideUnlockListener.onDone();
		}
	}
}
