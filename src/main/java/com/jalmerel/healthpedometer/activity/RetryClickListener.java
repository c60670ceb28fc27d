/*
 * Handles the connection-error dialog's button by reaching through the owning runnable to its
 * StepRecordAct and calling handleConnectError; the button pressed is ignored.
 */
package com.jalmerel.healthpedometer.activity;

import android.content.DialogInterface;

/**
 * 重试回调
 **/
class RetryClickListener implements DialogInterface.OnClickListener {
    final ConnectErrorDialogRunnable parent;

    RetryClickListener(ConnectErrorDialogRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        parent.activity.handleConnectError();
    }
}
