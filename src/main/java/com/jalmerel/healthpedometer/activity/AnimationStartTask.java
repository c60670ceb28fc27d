/*
 * Runnable that starts the given AnimationDrawable when it runs, so the start can be posted rather
 * than called inline.
 */
package com.jalmerel.healthpedometer.activity;

import android.graphics.drawable.AnimationDrawable;

class AnimationStartTask implements Runnable {

	final BlueToothConnectTest activity;
	private final AnimationDrawable drawable;

	AnimationStartTask(BlueToothConnectTest activity,
			AnimationDrawable drawable) {
		this.activity = activity;
		this.drawable = drawable;
	}

	@Override
	public void run() {
		drawable.start();
	}
}
