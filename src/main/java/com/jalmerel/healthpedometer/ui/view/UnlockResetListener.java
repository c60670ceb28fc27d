package com.jalmerel.healthpedometer.ui.view;

/**
 * The unlock thumb, released too early, slid back to the right end: nothing changes.
 */
class UnlockResetListener extends SlideSettleListener {

	UnlockResetListener(SlideUnlock slideUnlock) {
		super(slideUnlock);
	}

	@Override
	void onSettled() {
		// Slid back only.
	}
}
