package com.jalmerel.healthpedometer.ui.view;

/**
 * Told when a {@link SlideUnlock} gesture completes.
 */
public interface OnSlideUnlockListener {
	/** The lock thumb was slid to the right end: the view is now in LockState.LOCK. */
	public void onLock();

	/** The unlock thumb was slid off to the left: the view is back in LockState.UNLOCK. */
	public void onUnlock();

	/** The done thumb was slid off to the left. */
	public void onDone();
}
