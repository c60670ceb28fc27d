/*
 * Reports the result of a password-change request from the reset screen. The loading indicator is
 * hidden in every case. A reply code of 200 shows a success toast and closes the screen. A network
 * failure or any other code shows a failure toast.
 */
package com.jalmerel.healthpedometer.activity;

import android.widget.Toast;

import com.bratemex.android.network.GJHttpCallBack;
import com.bratemex.android.network.exception.AbsException;
import com.jalmerel.healthpedometer.network.HttpClientCommonPostPacket;

class ChangePasswordCallback implements
        GJHttpCallBack<HttpClientCommonPostPacket> {
    final ResetPassWordAct changePwdAct;

    ChangePasswordCallback(ResetPassWordAct changePwdAct) {
        this.changePwdAct = changePwdAct;
    }

    @Override
    public void onFail(int fromId, HttpClientCommonPostPacket packet,
            AbsException e) {
        changePwdAct.ShowLoading(false, null);
        String str = "修改密码失败";
        
        Toast.makeText(
                changePwdAct.getApplicationContext(),
                str,
                Toast.LENGTH_LONG).show();
    }

    @Override
    public void onSuccess(int fromId, HttpClientCommonPostPacket packet) {
        changePwdAct.ShowLoading(false, null);
        // A reply without a numeric "code" reads as 0 and so takes the failure branch.
        if (packet.mJsonObject.optInt("code") == 200) {
           
            String str = "修改密码成功";
            Toast.makeText(
                    changePwdAct.getApplicationContext(),
                    str,
                    Toast.LENGTH_LONG).show();
            // The screen closes only on success, so after a failure the user stays on it to try
            // again.
            changePwdAct.finish();
        } else {
            String str = "修改密码失败";
            Toast.makeText(
                    changePwdAct.getApplicationContext(),
                    str,
                    Toast.LENGTH_LONG).show();
        }

    }
}
