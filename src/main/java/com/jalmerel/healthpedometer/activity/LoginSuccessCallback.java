/*
 * Handles a login reply in three steps: it hides the loading indicator, updates the shared
 * UserInfo and starts the day-data load for the login screen. The start of that load is clamped so
 * it is never earlier than the registration time.
 */
package com.jalmerel.healthpedometer.activity;

import android.widget.Toast;

import com.bratemex.android.network.GJHttpCallBack;
import com.bratemex.android.network.exception.AbsException;
import com.jalmerel.healthpedometer.R;
import com.jalmerel.healthpedometer.domain.UserInfo;
import com.jalmerel.healthpedometer.network.HttpClientCommonPostPacket;

class LoginSuccessCallback implements GJHttpCallBack<HttpClientCommonPostPacket>{
    final LoginAct loginAct;
    LoginSuccessCallback(LoginAct loginAct) {
        this.loginAct =loginAct;
    }

    @Override
    public void onFail(int fromId, HttpClientCommonPostPacket packet, AbsException e) {
        loginAct.showLoading(false,"");
        Toast.makeText(loginAct.getApplicationContext(),loginAct.getString(R.string.neterrtips),1).show();
    }

    @Override
    public void onSuccess(int fromId, HttpClientCommonPostPacket packet) {
        loginAct.showLoading(false,"");
        try {
            UserInfo userInfo = UserInfo.getInstance();
            userInfo.updateLoginData(packet.mJsonObject);
            // Clamps the start of the range. For example, sinceTime 1000 with registerTime 1500
            // makes loading start at 1500, while sinceTime 2000 stays as it is.
            if(loginAct.sinceTime <= userInfo.registerTime)
                loginAct.sinceTime = userInfo.registerTime;
            loginAct.loadDayData(loginAct.sinceTime,loginAct.todayTime);
        } catch (AbsException e) {
            // After a parse error only the message is shown, and the day-data load is skipped.
            Toast.makeText(loginAct.getApplicationContext(),e.msg,1).show();
        } }
}
