/*
 * Shows a download-failure tip on the settings screen, which it reaches through the update
 * listener's version-check callback.
 */
package com.jalmerel.healthpedometer.activity;

class DownloadFailRunnable2 implements Runnable{
	final UpdateDownloadClickListener parent;
	DownloadFailRunnable2(UpdateDownloadClickListener parent){
		this.parent = parent;
	}
	@Override
	public void run() {
		parent.callback.settingAct.showTipsMsg("下载失败,请稍后再尝试");
	}
}
