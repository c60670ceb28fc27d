/*
 * Applies a visitor-data reply to the shared UserInfo, first clearing its needUpdate flag.
 */
package com.jalmerel.healthpedometer.activity;

import com.bratemex.android.network.GJHttpCallBack;
import com.bratemex.android.network.exception.AbsException;
import com.jalmerel.healthpedometer.domain.UserInfo;
import com.jalmerel.healthpedometer.network.HttpClientCommonPostPacket;

class VisitorDataCallback implements GJHttpCallBack<HttpClientCommonPostPacket>{
    @Override
    public void onFail(int fromId, HttpClientCommonPostPacket packet, AbsException e) {

    }

    @Override
    public void onSuccess(int fromId, HttpClientCommonPostPacket packet) {
        UserInfo userInfo =UserInfo.getInstance();
        // needUpdate is cleared before updateVistorData runs and without checking the reply's
        // code, so any successful response counts as the update.
        userInfo.needUpdate=false;
        userInfo.updateVistorData(packet.mJsonObject);

    }
}
