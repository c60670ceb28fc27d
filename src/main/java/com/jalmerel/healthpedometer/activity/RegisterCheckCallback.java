/*
 * Handles the reply to the phone-number check in the first registration step. The loading
 * indicator is always hidden, and a network failure shows a toast. Code 200 means the number
 * cannot be used and shows the server's message. Any other code lets registration go on to request
 * the SMS code.
 */
package com.jalmerel.healthpedometer.activity;

import android.widget.Toast;

import com.bratemex.android.network.GJHttpCallBack;
import com.bratemex.android.network.exception.AbsException;
import com.jalmerel.healthpedometer.R;
import com.jalmerel.healthpedometer.network.HttpClientCommonGetPacket;

/**
 * 步骤1:注册--获取短信验证码
 *
 */
class RegisterCheckCallback implements
        GJHttpCallBack<HttpClientCommonGetPacket> {
    final RegisterAct registerAct;

    RegisterCheckCallback(RegisterAct registerAct) {
        this.registerAct = registerAct;
    }

    @Override
    public void onFail(int fromId, HttpClientCommonGetPacket packet,
            AbsException e) {
        registerAct.ShowLoading(false, "");
        Toast.makeText(
                registerAct.getApplicationContext(),
                registerAct.getString(R.string.neterrtips),
                Toast.LENGTH_LONG).show();
    }

    @Override
    public void onSuccess(int fromId, HttpClientCommonGetPacket packet) {
        registerAct.ShowLoading(false, "");
        // With a null packet or body, hiding the loading indicator is the only effect.
        if (packet != null && packet.jsonObject != null) {
            if (packet.jsonObject.optInt("code") == 200) {
                String msg = packet.jsonObject.optString("msg");
                // optString gives an empty string when "msg" is missing, so the length check falls
                // back to the phonenum_reged string.
                if (msg == null || msg.length() <= 0) {
                    msg = registerAct.getString(R.string.phonenum_reged);
                }
                Toast.makeText(registerAct.getApplicationContext(), msg,
                        Toast.LENGTH_LONG).show();
            } else {
                // 可以进行短息验证
                registerAct.requestAuthCode();
            }
        }
    }
}
