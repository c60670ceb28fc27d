/*
 * TimeoutTask is the delayed task AutoConnector posts; when it runs it ends the sync through
 * stopSync.
 */
package com.jalmerel.service;

class TimeoutTask implements Runnable {
	final AutoConnector autoConnector;

	TimeoutTask(AutoConnector autoConnector) {
		this.autoConnector = autoConnector;
	}

	@Override
	public void run() {
		autoConnector.stopSync();
	}
}
