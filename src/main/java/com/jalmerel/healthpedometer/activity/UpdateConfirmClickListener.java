/*
 * Handles the update button of the two-button version dialog. It starts the download from the
 * update's downUrl on the main screen and passes a DownloadFailRunnable to report a failed
 * download.
 */
package com.jalmerel.healthpedometer.activity;

import android.content.DialogInterface;

import com.jalmerel.healthpedometer.domain.VersionUpdate;

/**
 * 更新确定按钮
 */
class UpdateConfirmClickListener implements DialogInterface.OnClickListener{

    final VersionCheckCallback versionCallback;
    private final VersionUpdate update;
    UpdateConfirmClickListener(VersionCheckCallback versionCallback,VersionUpdate update) {
        this.versionCallback = versionCallback;
        this.update = update;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        SettingAct.startUpdateVersion(versionCallback.mainAct,update.downUrl,new DownloadFailRunnable(this));
    }
}
