/*
 * Handles the only button of the single-button version dialog. It starts the download from the
 * update's downUrl and passes a LaterDownloadFailRunnable to report a failed download.
 */
package com.jalmerel.healthpedometer.activity;

import android.content.DialogInterface;

import com.jalmerel.healthpedometer.domain.VersionUpdate;

class UpdateLaterClickListener implements DialogInterface.OnClickListener {

    final VersionCheckCallback versionCallback;
    private final VersionUpdate update;

    UpdateLaterClickListener(VersionCheckCallback versionCallback,VersionUpdate update) {
        this.versionCallback=versionCallback;
        this.update = update;
    }


    @Override
    public void onClick(DialogInterface dialog, int which) {
        SettingAct.startUpdateVersion(versionCallback.mainAct, update.downUrl, new LaterDownloadFailRunnable(this));
    }
}
