/*
 * Handles the reply to unbinding the phone from BindPhoneAct. Failure and a missing body only hide
 * the loading indicator.
 */
package com.jalmerel.healthpedometer.activity;

import android.widget.Toast;

import com.bratemex.android.network.GJHttpCallBack;
import com.bratemex.android.network.exception.AbsException;
import com.jalmerel.healthpedometer.network.HttpClientCommonPostPacket;

class UnbindCallback implements GJHttpCallBack<HttpClientCommonPostPacket> {

    final BindPhoneAct activity;

    UnbindCallback(BindPhoneAct act) {
        activity = act;
    }

    @Override
    public void onFail(int arg0, HttpClientCommonPostPacket arg1, AbsException arg2) {
        activity.ShowLoading(false, "");
    }

    @Override
    public void onSuccess(int arg0, HttpClientCommonPostPacket arg1) {
        activity.ShowLoading(false, "");
        if (arg1 != null && arg1.mJsonObject != null) {
            int code = arg1.mJsonObject.optInt("code");
            // On code 200 the phone is cleared on the activity's in-memory userInfo and the screen
            // returns to step 1. Any other code keeps the current state and shows the server
            // message.
            if (code == 200) {
                activity.userInfo.phone = null;
                activity.setStep(1);
            } else {
                String tips = arg1.mJsonObject.optString("msg");
                Toast.makeText(activity.getApplicationContext(), tips, Toast.LENGTH_LONG).show();
            }
        }
    }
}
