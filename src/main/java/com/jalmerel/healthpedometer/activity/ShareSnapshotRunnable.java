/*
 * Requests a map snapshot, with the share activity passed as the receiver of the image.
 */
package com.jalmerel.healthpedometer.activity;

class ShareSnapshotRunnable implements Runnable{
	final ShareStepRecordActivity activity;
	ShareSnapshotRunnable(ShareStepRecordActivity activity){
		this.activity = activity;
	}
	@Override
	public void run() {
		activity.baiduMap.snapshot(activity);
	}
}
