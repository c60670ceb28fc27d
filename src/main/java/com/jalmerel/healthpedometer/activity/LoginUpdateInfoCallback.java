/*
 * Handles a login reply together with a ShareUserInfo config. On code 200 it refreshes the shared
 * UserInfo, clamps the login screen's sinceTime to the registration time and passes the config to
 * the login screen's UpdateUserInfo. Any other code, a network failure or a parse error hides the
 * loading indicator and shows a toast.
 */
package com.jalmerel.healthpedometer.activity;

import android.widget.Toast;

import com.bratemex.android.network.GJHttpCallBack;
import com.bratemex.android.network.exception.AbsException;
import com.jalmerel.healthpedometer.R;
import com.jalmerel.healthpedometer.domain.UserInfo;
import com.jalmerel.healthpedometer.network.HttpClientCommonPostPacket;
import com.jalmerel.healthpedometer.sharesdk.ShareUserInfo;

class LoginUpdateInfoCallback implements GJHttpCallBack<HttpClientCommonPostPacket>{

    final LoginAct loginAct;
    /**
     * Profile data passed to UpdateUserInfo only after a reply with code 200.
     */
    private final ShareUserInfo config;
    LoginUpdateInfoCallback(LoginAct loginAct,ShareUserInfo config) {
        this.loginAct = loginAct;
        this.config = config;
    }


    @Override
    public void onFail(int fromId, HttpClientCommonPostPacket packet, AbsException e) {
        loginAct.showLoading(false,"");
        Toast.makeText(loginAct.getApplicationContext(),loginAct.getString(R.string.neterrtips),1).show();
    }

    @Override
    public void onSuccess(int fromId, HttpClientCommonPostPacket packet) {
        try {
            int code = packet.mJsonObject.optInt("code");
            if(code ==200){
                UserInfo userInfo = UserInfo.getInstance();
                userInfo.updateLoginData(packet.mJsonObject);
                if(loginAct.sinceTime <= userInfo.registerTime)
                    loginAct.sinceTime = userInfo.registerTime;
                loginAct.UpdateUserInfo(config);
            }else{
                loginAct.showLoading(false,"");
                // Shows the server's own "msg" text; optString gives an empty string when it is
                // missing.
                String msg =packet.mJsonObject.optString("msg");
                Toast.makeText(loginAct.getApplicationContext(),msg,1).show();
            }
        } catch (AbsException e) {
            loginAct.showLoading(false,"");
            Toast.makeText(loginAct.getApplicationContext(),e.msg,1).show();
        }
    }
}
