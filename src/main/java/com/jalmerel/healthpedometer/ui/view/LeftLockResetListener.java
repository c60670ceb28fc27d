package com.jalmerel.healthpedometer.ui.view;

/**
 * The lock thumb was slid to the right end: the view locks and the listener hears onLock().
 */
class LeftLockResetListener extends SlideSettleListener {

	LeftLockResetListener(SlideUnlock slideUnlock) {
		super(slideUnlock);
	}

	@Override
	void onSettled() {
		slideUnlock.lockState = LockState.LOCK;
		if (slideUnlock.slideUnlockListener != null) {
			slideUnlock.slideUnlockListener.onLock();
		}
	}
}
