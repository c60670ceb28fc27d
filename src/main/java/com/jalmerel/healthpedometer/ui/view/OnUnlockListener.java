package com.jalmerel.healthpedometer.ui.view;

/**
 * Told when the thumb of a {@link SlideToUnlock} has been slid to the end.
 */
public interface OnUnlockListener {
	public void onUnlock();
}
