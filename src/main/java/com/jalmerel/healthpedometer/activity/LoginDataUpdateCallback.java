/*
 * Applies a login reply to the shared UserInfo, then asks the login screen to load day data
 * between its sinceTime and todayTime. Network failures and parse errors hide the loading
 * indicator and show a toast.
 */
package com.jalmerel.healthpedometer.activity;

import android.widget.Toast;

import com.bratemex.android.network.GJHttpCallBack;
import com.bratemex.android.network.exception.AbsException;
import com.jalmerel.healthpedometer.R;
import com.jalmerel.healthpedometer.domain.UserInfo;
import com.jalmerel.healthpedometer.network.HttpClientCommonPostPacket;

class LoginDataUpdateCallback implements GJHttpCallBack<HttpClientCommonPostPacket>{
    final LoginAct loginAct;
    LoginDataUpdateCallback(LoginAct loginAct){
        this.loginAct=loginAct;
    }

    @Override
    public void onFail(int fromId, HttpClientCommonPostPacket packet, AbsException e) {
        loginAct.showLoading(false,"");
        // The duration 1 is Toast.LENGTH_LONG.
        Toast.makeText(loginAct.getApplicationContext(),loginAct.getString(R.string.neterrtips),1).show();
    }

    @Override
    public void onSuccess(int fromId, HttpClientCommonPostPacket packet) {
        try {
            UserInfo userInfo = UserInfo.getInstance();
            userInfo.updateLoginData(packet.mJsonObject);

            // The loading indicator is not hidden on this path, so it stays up while loadDayData
            // runs.
            loginAct.loadDayData(loginAct.sinceTime,loginAct.todayTime);
        } catch (AbsException e) {
            loginAct.showLoading(false,"");
            Toast.makeText(loginAct.getApplicationContext(),e.msg,1).show();
        } }
}
