package com.jalmerel.healthpedometer.ui.view;

/**
 * State of a {@link SlideUnlock}: UNLOCK shows the lock and done thumbs, LOCK only the unlock
 * thumb.
 */
public enum LockState {
	LOCK, UNLOCK;
}
