/*
 * Handles the server reply to a basic-info post. When the reply carries code 200, it saves the
 * account and member id together in shared preferences.
 */
package com.jalmerel.healthpedometer.activity;

import com.bratemex.android.network.GJHttpCallBack;
import com.bratemex.android.network.exception.AbsException;
import com.jalmerel.healthpedometer.domain.UserInfo;
import com.jalmerel.healthpedometer.network.HttpClientCommonPostPacket;
import com.jalmerel.healthpedometer.storage.SharePreferenceHelper;

class BasicInfoSaveCallback implements
        GJHttpCallBack<HttpClientCommonPostPacket> {

    private final UserInfo userInfo;
    private final SharePreferenceHelper prefHelper;
    private final String account;

    BasicInfoSaveCallback(String account, UserInfo userInfo, SharePreferenceHelper prefHelper) {
        this.account = account;
        this.userInfo = userInfo;
        this.prefHelper = prefHelper;
    }

    @Override
    public void onFail(int fromId, HttpClientCommonPostPacket packet,
            AbsException e) {
    }

    @Override
    public void onSuccess(int fromId, HttpClientCommonPostPacket packet) {
        // optInt gives 0 when "code" is missing or not a number, so such a reply is treated like a
        // failure and nothing is stored.
        int code = packet.mJsonObject.optInt("code");
        if(code == 200) {
            StringBuffer sb = new StringBuffer();
            // The stored value joins account and member id with a comma; for example, account "u1"
            // and memberId 42 give "u1,42".
            sb.append(account).append(",").append(userInfo.memberId);

            prefHelper.saveString("key_basic_info",sb.toString());
        }
    }
}
