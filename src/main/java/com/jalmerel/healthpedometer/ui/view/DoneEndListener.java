package com.jalmerel.healthpedometer.ui.view;

/**
 * The done thumb, released too early, slid back to its place: nothing changes.
 */
class DoneEndListener extends SlideSettleListener {

	DoneEndListener(SlideUnlock slideUnlock) {
		super(slideUnlock);
	}

	@Override
	void onSettled() {
		// Slid back only.
	}
}
