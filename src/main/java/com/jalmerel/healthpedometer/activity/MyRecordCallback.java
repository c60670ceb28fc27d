/*
 * Turns the server's record reply into a MyRecord, caches it as JSON in the default shared
 * preferences under "key_myrecord_data", then shows it on the record screen.
 */
package com.jalmerel.healthpedometer.activity;

import com.bratemex.android.network.GJHttpCallBack;
import com.bratemex.android.network.exception.AbsException;
import com.google.gson.Gson;
import com.jalmerel.healthpedometer.domain.MyRecord;
import com.jalmerel.healthpedometer.network.HttpClientCommonGetPacket;
import com.jalmerel.healthpedometer.storage.SharePreferenceHelper;

class MyRecordCallback implements GJHttpCallBack<HttpClientCommonGetPacket>{
    final MyRecordAct recordAct;
    MyRecordCallback(MyRecordAct myRecordAct) {
        this.recordAct = myRecordAct;
    }

    @Override
    public void onFail(int fromId, HttpClientCommonGetPacket packet, AbsException e) {

    }
    @Override
    public void onSuccess(int fromId, HttpClientCommonGetPacket packet) {
        try {
            // If createFromJson throws AbsException, nothing is cached or shown.
            MyRecord myRecord = MyRecord.createFromJson(packet.jsonObject);
            SharePreferenceHelper preferenceHelper = SharePreferenceHelper.getDefaultSharePrefenceHelper(
                    recordAct.getApplicationContext());
            // Gson stores the whole record as one JSON string under a single preference key.
            preferenceHelper.saveString("key_myrecord_data", new Gson().toJson(myRecord));
            recordAct.showRecord(myRecord);
        } catch (AbsException e) {
        }
    }
}
