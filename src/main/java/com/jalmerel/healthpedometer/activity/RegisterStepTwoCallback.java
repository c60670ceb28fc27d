/*
 * Handles the reply that moves registration to its second page. Code 200 calls showStep(2), any
 * other code shows the server's "msg", and a network failure shows the generic network error.
 */
package com.jalmerel.healthpedometer.activity;

import android.widget.Toast;

import com.bratemex.android.network.GJHttpCallBack;
import com.bratemex.android.network.exception.AbsException;
import com.jalmerel.healthpedometer.R;
import com.jalmerel.healthpedometer.network.HttpClientCommonGetPacket;

/**
 * 注册步骤2
 */
class RegisterStepTwoCallback implements GJHttpCallBack<HttpClientCommonGetPacket>{
    final RegisterAct registerAct;

    RegisterStepTwoCallback(RegisterAct registerAct) {
        this.registerAct = registerAct;
    }

    @Override
    public void onFail(int fromId, HttpClientCommonGetPacket packet,
            AbsException e) {
        registerAct.ShowLoading(false, "");
        Toast.makeText(registerAct.getApplicationContext(), registerAct.getString(R.string.neterrtips), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onSuccess(int fromId, HttpClientCommonGetPacket packet) {
        registerAct.ShowLoading(false, "");
        // With a null packet or body, nothing happens beyond hiding the indicator, so the screen
        // stays on its current step.
        if (packet != null && packet.jsonObject != null) {
            if (packet.jsonObject.optInt("code") == 200) {
                registerAct.showStep(2);
            } else {
                // optString gives an empty string when "msg" is missing, so the toast may be
                // blank.
                String msg = packet.jsonObject.optString("msg");
                Toast.makeText(registerAct.getApplicationContext(),
                        msg,
                        Toast.LENGTH_LONG).show();
            }
        }

    }
}
