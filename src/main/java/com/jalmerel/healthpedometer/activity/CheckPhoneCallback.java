/*
 * Handles the reply to a phone-number check in BindPhoneAct and decides whether the flow goes on
 * to request an auth code.
 */
package com.jalmerel.healthpedometer.activity;

import android.widget.Toast;

import com.bratemex.android.network.GJHttpCallBack;
import com.bratemex.android.network.exception.AbsException;
import com.jalmerel.healthpedometer.network.HttpClientCommonGetPacket;

class CheckPhoneCallback implements GJHttpCallBack<HttpClientCommonGetPacket> {

    final BindPhoneAct activity;

    CheckPhoneCallback(BindPhoneAct act) {
        activity = act;
    }

    @Override
    public void onFail(int arg0, HttpClientCommonGetPacket arg1, AbsException arg2) {
        // A failure hides the loading indicator without any message.
        activity.ShowLoading(false, "");

    }

    @Override
    public void onSuccess(int arg0, HttpClientCommonGetPacket arg1) {
        activity.ShowLoading(false, "");
        if (arg1 != null && arg1.jsonObject != null) {
            int code = arg1.jsonObject.optInt("code");
            // Any code other than 200 moves on to requestAuthCode. A 200 reply stops here and only
            // shows the server's message.
            if (code != 200) {
                activity.requestAuthCode();
            } else {
                String tips = arg1.jsonObject.optString("msg");
                Toast.makeText(activity.getApplicationContext(), tips, Toast.LENGTH_LONG).show();
            }
        }
    }
}
