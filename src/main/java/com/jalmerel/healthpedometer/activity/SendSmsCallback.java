/*
 * Receives the result of an SMS-send request for the phone-binding screen and hides its loading
 * indicator on every outcome. A transport failure shows a network-error toast. A reply whose JSON
 * code is 200 moves the screen to step 3, and any other code toasts the server's msg text.
 */
package com.jalmerel.healthpedometer.activity;

import android.widget.Toast;

import com.bratemex.android.network.GJHttpCallBack;
import com.bratemex.android.network.exception.AbsException;
import com.jalmerel.healthpedometer.R;
import com.jalmerel.healthpedometer.network.HttpClientCommonGetPacket;

class SendSmsCallback implements GJHttpCallBack<HttpClientCommonGetPacket> {

    final BindPhoneAct activity;

    SendSmsCallback(BindPhoneAct act) {
        activity = act;
    }

    @Override
    public void onFail(int arg0, HttpClientCommonGetPacket arg1, AbsException arg2) {
        activity.ShowLoading(false, "");
        Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.neterrtips), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onSuccess(int arg0, HttpClientCommonGetPacket arg1) {
        activity.ShowLoading(false, "");
        // A null packet or JSON body stops here with no message, so the only visible change is the
        // hidden loader.
        if (arg1 != null && arg1.jsonObject != null) {
            if (arg1.jsonObject.optInt("code") == 200) {
                activity.setStep(3);
            } else {
                Toast.makeText(activity.getApplicationContext(), arg1.jsonObject.optString("msg"), Toast.LENGTH_LONG).show();
            }
        }
    }
}
