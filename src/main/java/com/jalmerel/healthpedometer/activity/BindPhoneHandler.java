/*
 * Calls startCountdown on BindPhoneAct when what is 10001; every other what is ignored.
 */
package com.jalmerel.healthpedometer.activity;

import android.os.Handler;
import android.os.Message;

class BindPhoneHandler extends Handler {

    final BindPhoneAct activity;

    BindPhoneHandler(BindPhoneAct activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            default:
                break;

            case 10001:
                activity.startCountdown();
                break;
        }
    }
}
