/*
 * Refreshes the shared UserInfo from a server reply for the main screen. It then marks the user as
 * logged in and broadcasts "jalmerel.account.dataupdate" so listeners can reload.
 */
package com.jalmerel.healthpedometer.activity;

import android.content.Intent;

import com.bratemex.android.network.GJHttpCallBack;
import com.bratemex.android.network.exception.AbsException;
import com.jalmerel.healthpedometer.domain.UserInfo;
import com.jalmerel.healthpedometer.network.HttpClientCommonPostPacket;

class DataUpdateCallback implements GJHttpCallBack<HttpClientCommonPostPacket>{
    final MainFagAct mainAct;
    DataUpdateCallback(MainFagAct mainAct) {
        this.mainAct=mainAct;
    }

    @Override
    public void onFail(int fromId, HttpClientCommonPostPacket packet, AbsException e) {

    }

    @Override
    public void onSuccess(int fromId, HttpClientCommonPostPacket packet) {
        try {
            UserInfo userInfo = UserInfo.getInstance();
            // If updateLoginData throws AbsException, the login flag is not set and no broadcast
            // is sent.
            userInfo.updateLoginData(packet.mJsonObject);
            userInfo.setLogining(true);
            Intent intent = new Intent("jalmerel.account.dataupdate");
            mainAct.sendBroadcast(intent);

        } catch (AbsException e) {
        }
    }
}
