package com.jalmerel.healthpedometer.ui.view;

import android.graphics.RectF;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Moves the unlock thumb of a {@link SlideUnlock} so its left edge goes from where it is to
 * targetLeft, with its coloured track following.
 */
class UnlockTrackAnimation extends Animation {
	final SlideUnlock slideUnlock;
	private final View view;
	private final float startLeft;
	private final float targetLeft;

	UnlockTrackAnimation(SlideUnlock slideUnlock, View view, float targetLeft) {
		this.slideUnlock = slideUnlock;
		this.view = view;
		this.startLeft = slideUnlock.unlockRect.left;
		this.targetLeft = targetLeft;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		float left = startLeft + (targetLeft - startLeft) * interpolatedTime;
		int height = view.getHeight();
		RectF unlock = slideUnlock.unlockRect;
		unlock.set(left, 0, left + unlock.width(), height);
		slideUnlock.unlockTrackRect.set(unlock.right, 0, unlock.right + slideUnlock.dragWidth, height);
		view.invalidate();
	}
}
