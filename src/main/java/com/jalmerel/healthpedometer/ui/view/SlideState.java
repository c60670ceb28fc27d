package com.jalmerel.healthpedometer.ui.view;

/**
 * Which thumb of a {@link SlideUnlock} the current touch holds; None when no thumb is held.
 */
enum SlideState {
	None, LeftLock, RightDone, LeftUnLock;
}
