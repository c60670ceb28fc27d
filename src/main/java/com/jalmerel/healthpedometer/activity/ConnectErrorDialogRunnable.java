/*
 * Shows a dialog saying the device connection failed; its confirm button, through
 * RetryClickListener, calls the activity's handleConnectError.
 */
package com.jalmerel.healthpedometer.activity;

import android.app.AlertDialog;

/**
 * 提示连接发生异常, 重新连接
 **/
class ConnectErrorDialogRunnable implements Runnable {
    final StepRecordAct activity;

    ConnectErrorDialogRunnable(StepRecordAct activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        new AlertDialog.Builder(activity).setMessage("设备连接发生异常,请重新连接测试")
                .setPositiveButton("确定", new RetryClickListener(this)).show();
    }
}
