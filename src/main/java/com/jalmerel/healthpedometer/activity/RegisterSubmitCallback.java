/*
 * Completes registration after the basic information is submitted. On code 200 it stores the phone
 * in the shared UserInfo, loads the login data from the reply and marks the user logged in. It
 * then broadcasts "jalmerel.account.login" and closes the screen. Another code, or any exception
 * while applying the reply, returns to step 1 with a registration error toast.
 */
package com.jalmerel.healthpedometer.activity;

import android.content.Intent;
import android.widget.Toast;

import com.bratemex.android.network.GJHttpCallBack;
import com.bratemex.android.network.exception.AbsException;
import com.jalmerel.healthpedometer.R;
import com.jalmerel.healthpedometer.domain.UserInfo;
import com.jalmerel.healthpedometer.network.HttpClientCommonPostPacket;

/**
 * 注册步骤3 提交基础信息
 */
class RegisterSubmitCallback implements GJHttpCallBack<HttpClientCommonPostPacket>{
    /**
     * Phone number entered during registration; it is copied into UserInfo only on code 200.
     */
    private final String phone;
    final RegisterAct registerAct;

    RegisterSubmitCallback(RegisterAct registerAct, String phone) {
        this.registerAct = registerAct;
        this.phone =phone;
    }

    @Override
    public void onFail(int fromId, HttpClientCommonPostPacket packet,
            AbsException e) {
        registerAct.ShowLoading(false, "");
        Toast.makeText(registerAct.getApplicationContext(),
                registerAct.getString(R.string.neterrtips),
                Toast.LENGTH_LONG).show();
    }

    @Override
    public void onSuccess(int fromId, HttpClientCommonPostPacket packet) {

        registerAct.ShowLoading(false, "");
        UserInfo userInfo = UserInfo.getInstance();
        // 注册
        if (packet.mJsonObject.optInt("code") == 200) {
            // The phone is set before updateLoginData, so it stays set even if that call then
            // throws.
            userInfo.phone = phone;
            try {
                userInfo.updateLoginData(packet.mJsonObject);
                userInfo.setLogining(true);
                Intent intent = new Intent("jalmerel.account.login");
                registerAct.sendBroadcast(intent);
                registerAct.finish();
            } catch (Exception e) {
                registerAct.showStep(1);
                Toast.makeText(registerAct.getApplicationContext(),
                        registerAct.getString(R.string.register_err),
                        Toast.LENGTH_LONG).show();
            }

        } else {
            registerAct.showStep(1);
            Toast.makeText(registerAct.getApplicationContext(),
                    registerAct.getString(R.string.register_err),
                    Toast.LENGTH_LONG).show();
        }
    }
}
