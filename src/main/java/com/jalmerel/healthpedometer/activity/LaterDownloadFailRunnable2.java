/*
 * Shows the same download-failure tip as the other failure runnable, reaching the settings screen
 * through a LaterUpdateClickListener.
 */
package com.jalmerel.healthpedometer.activity;

class LaterDownloadFailRunnable2 implements Runnable{
	final LaterUpdateClickListener parent;
	LaterDownloadFailRunnable2(LaterUpdateClickListener parent){
		this.parent = parent;
	}

	@Override
	public void run() {
		parent.callback.settingAct.showTipsMsg("下载失败,请稍后再尝试");
	}
}
