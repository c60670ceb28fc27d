/*
 * Wraps an AnimationDrawable so that starting it can be posted to a handler and run later on that
 * handler's thread.
 */
package com.jalmerel.healthpedometer.activity;

import android.graphics.drawable.AnimationDrawable;

class AnimationStartRunnable implements Runnable {
	final BlueToothLEConnectTest connectTest;
	private final AnimationDrawable animation;

	AnimationStartRunnable(BlueToothLEConnectTest blueToothLEConnectTest, AnimationDrawable animationDrawable) {
		connectTest=blueToothLEConnectTest;
		animation=animationDrawable;
	}

	@Override
	public void run() {
		animation.start();
	}

}
