/*
 * Uploads the user's base health data using the record screen's DAO and preferences, then sends
 * message 2 so the screen closes.
 */
package com.jalmerel.healthpedometer.activity;

import com.jalmerel.StepDetector;
import com.jalmerel.healthpedometer.domain.UserInfo;

class UploadBaseDataRunnable implements Runnable {
	final StepSyncThread parent;
	
	UploadBaseDataRunnable(StepSyncThread parent){
		this.parent = parent;
	}
	@Override
	public void run() {
		StepDetector.uploadBaseData(UserInfo.getInstance(), parent.activity.healthIndexDao, parent.activity.preferenceHelper,true);
		// Sent only after the upload call returns, so the screen does not close before the upload
		// has run.
		parent.activity.handler.sendEmptyMessage(2);
	}
}
