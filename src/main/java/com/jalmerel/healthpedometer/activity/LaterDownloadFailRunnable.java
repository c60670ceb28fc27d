/*
 * Shows a download-failed tip on the main screen when an update started from the single-button
 * dialog cannot be downloaded.
 */
package com.jalmerel.healthpedometer.activity;

class LaterDownloadFailRunnable implements Runnable {
    final UpdateLaterClickListener clickListener;

    LaterDownloadFailRunnable(UpdateLaterClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void run() {
        clickListener.versionCallback.mainAct.showTipsMsg("下载失败,请稍后再尝试");
    }
}
