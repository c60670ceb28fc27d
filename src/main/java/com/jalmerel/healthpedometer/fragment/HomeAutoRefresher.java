/*
 * Posts a HomeItemRefresher to the fragment's handler, so the refresh runs on that handler's
 * thread.
 */
package com.jalmerel.healthpedometer.fragment;

class HomeAutoRefresher implements Runnable {
	final HomeFag fragment;
	HomeAutoRefresher(HomeFag f) {
		fragment = f;
	}

	@Override
	public void run() {
		fragment.handler.post(new HomeItemRefresher(this));
	}
}
