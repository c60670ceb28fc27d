/*
 * Shows a download-failed tip on the main screen when an update started from the confirm button
 * cannot be downloaded.
 */
package com.jalmerel.healthpedometer.activity;

class DownloadFailRunnable implements Runnable{
    final UpdateConfirmClickListener clickListener;
    DownloadFailRunnable(UpdateConfirmClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void run() {
        clickListener.versionCallback.mainAct.showTipsMsg("下载失败,请稍后再尝试");
    }
}
