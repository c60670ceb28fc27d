/*
 * Dialog button handler that starts downloading the update from its URL on the settings screen. It
 * passes a failure runnable that shows a tip.
 */
package com.jalmerel.healthpedometer.activity;

import android.content.DialogInterface;

import com.jalmerel.healthpedometer.domain.VersionUpdate;

class UpdateDownloadClickListener implements DialogInterface.OnClickListener{
	private final VersionUpdate update;
	/**
	 * Package-visible so DownloadFailRunnable2 can reach the settings screen through it.
	 */
	final VersionCheckCallback2 callback;
	UpdateDownloadClickListener(VersionCheckCallback2 callback2, VersionUpdate update){
		this.callback = callback2;
		this.update = update;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		SettingAct.startUpdateVersion(callback.settingAct, update.downUrl, new DownloadFailRunnable2(this));
	}	
}
