/*
 * Runnable that posts a new HealthIndexUpdateTask onto the home fragment's handler each time it
 * runs.
 */
package com.jalmerel.healthpedometer.fragment;

class HomeRefreshTask implements Runnable {

	final HomeFagOld	homeFragment;

	HomeRefreshTask(HomeFagOld homeFragment) {
		super();
		this.homeFragment = homeFragment;
	}

	@Override
	public void run() {
		this.homeFragment.handler.post(new HealthIndexUpdateTask(this));
	}
}
