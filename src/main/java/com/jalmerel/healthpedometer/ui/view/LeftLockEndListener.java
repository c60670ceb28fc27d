package com.jalmerel.healthpedometer.ui.view;

/**
 * The lock thumb, released before one third, slid back to the start: nothing changes.
 */
class LeftLockEndListener extends SlideSettleListener {

	LeftLockEndListener(SlideUnlock slideUnlock) {
		super(slideUnlock);
	}

	@Override
	void onSettled() {
		// Slid back only.
	}
}
