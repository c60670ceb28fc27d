/*
 * Handles the reply to verifying an SMS auth code in BindPhoneAct, the step that gates the actual
 * phone binding.
 */
package com.jalmerel.healthpedometer.activity;

import android.widget.Toast;

import com.bratemex.android.network.GJHttpCallBack;
import com.bratemex.android.network.exception.AbsException;
import com.jalmerel.healthpedometer.R;
import com.jalmerel.healthpedometer.network.HttpClientCommonGetPacket;

class CheckAuthCodeCallback implements GJHttpCallBack<HttpClientCommonGetPacket> {
    final BindPhoneAct activity;

    CheckAuthCodeCallback(BindPhoneAct act) {
        activity = act;
    }

    @Override
    public void onFail(int arg0, HttpClientCommonGetPacket arg1, AbsException arg2) {
        activity.ShowLoading(false, "");
        // A network failure hides the loading indicator and shows a generic network error string.
        Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.neterrtips), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onSuccess(int arg0, HttpClientCommonGetPacket arg1) {
        if (arg1 != null && arg1.jsonObject != null) {
            int code = arg1.jsonObject.optInt("code");
            // On code 200 the loading indicator stays visible, because bindPhone starts the next
            // request in the chain. Only the rejection path hides it and shows the server message.
            if (code == 200) {
                activity.bindPhone();
            } else {
                activity.ShowLoading(false, "");
                String tips = arg1.jsonObject.optString("msg");
                Toast.makeText(activity.getApplicationContext(), tips, Toast.LENGTH_LONG).show();
            }
        }
    }
}
