/*
 * Dialog button handler that starts downloading the update from its download URL. It passes a
 * failure runnable that shows a tip on the settings screen.
 */
package com.jalmerel.healthpedometer.activity;

import android.content.DialogInterface;

import com.jalmerel.healthpedometer.domain.VersionUpdate;

class LaterUpdateClickListener implements DialogInterface.OnClickListener {
	private final VersionUpdate update;
	/**
	 * Package-visible so the failure runnable can reach settingAct through it.
	 */
	final VersionCheckCallback2 callback;
	LaterUpdateClickListener(VersionCheckCallback2 callback, VersionUpdate update){
		this.callback = callback;
		this.update = update;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		SettingAct.startUpdateVersion(callback.settingAct, update.downUrl, new LaterDownloadFailRunnable2(this));
	}	
}
