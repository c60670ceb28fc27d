package com.jalmerel.healthpedometer.ui.view;

import android.graphics.RectF;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Moves the lock thumb of a {@link SlideUnlock} so its left edge goes from where it is to
 * targetLeft; the done thumb keeps offsetX to its right and both coloured tracks follow.
 */
class SlideAnimation extends Animation {
	final SlideUnlock slideUnlock;
	private final View view;
	private final float startLeft;
	private final float targetLeft;

	SlideAnimation(SlideUnlock slideUnlock, View view, float targetLeft) {
		this.slideUnlock = slideUnlock;
		this.view = view;
		this.startLeft = slideUnlock.lockRect.left;
		this.targetLeft = targetLeft;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		float left = startLeft + (targetLeft - startLeft) * interpolatedTime;
		int height = view.getHeight();
		RectF lock = slideUnlock.lockRect;
		lock.set(left, lock.top, left + lock.width(), height);
		slideUnlock.lockTrackRect.set(lock.left - slideUnlock.dragWidth, 0, lock.left + 1, height);
		RectF done = slideUnlock.doneRect;
		float doneLeft = lock.right + slideUnlock.offsetX;
		done.set(doneLeft, 0, doneLeft + done.width(), height);
		slideUnlock.doneTrackRect.set(done.right, 0, done.right + slideUnlock.dragWidth, height);
		view.invalidate();
	}
}
