/*
 * Finishes login by storing the server's health history. Each non-null HealthIndexData in the
 * reply is inserted through a HealthIndexDao. The user is then marked logged in, a success toast
 * is shown, "jalmerel.account.login" is broadcast and the login screen closes. A network failure
 * or a parse error leaves the screen open and shows a toast.
 */
package com.jalmerel.healthpedometer.activity;

import android.content.Intent;
import android.widget.Toast;

import com.bratemex.android.network.GJHttpCallBack;
import com.bratemex.android.network.exception.AbsException;
import com.jalmerel.healthpedometer.R;
import com.jalmerel.healthpedometer.domain.HealthAllData;
import com.jalmerel.healthpedometer.domain.UserInfo;
import com.jalmerel.healthpedometer.network.HttpClientCommonPostPacket;
import com.jalmerel.healthpedometer.storage.HealthIndexDao;

import java.util.ArrayList;

class SyncHealthDataCallback implements GJHttpCallBack<HttpClientCommonPostPacket>{
    final LoginAct loginAct;
    SyncHealthDataCallback(LoginAct loginAct) {
        this.loginAct = loginAct;
    }

    @Override
    public void onFail(int fromId, HttpClientCommonPostPacket packet, AbsException e) {
        loginAct.ShowLoading(false,"");
        Toast.makeText(loginAct.getApplicationContext(),loginAct.getString(R.string.neterrtips),1).show();
    }

    @Override
    public void onSuccess(int fromId, HttpClientCommonPostPacket packet) {
        loginAct.ShowLoading(false,"");
        try {
            ArrayList<HealthAllData> list = HealthAllData.createFromJsonAllDatas(packet.mJsonObject);
            // A null or empty list skips the inserts, but login still completes.
            if(list!=null&&list.size()>0){
                HealthIndexDao healthIndexDao = new HealthIndexDao(loginAct);
                if(healthIndexDao!=null){
                    for(HealthAllData healthData : list){
                        // Entries without health index data are skipped instead of ending the
                        // loop.
                        if(healthData!=null&&healthData.mHealthIndexData!=null){
                            healthIndexDao.insertHealthData(healthData.mHealthIndexData);
                        }
                    }
                }

            }
            // If createFromJsonAllDatas throws, control jumps to the catch and none of these steps
            // run. The login flag is then not set and the screen stays open.
            UserInfo.getInstance().setLogining(true);
            Toast.makeText(loginAct.getApplicationContext(),loginAct.getString(R.string.login_ok),1).show();
            Intent intent = new Intent("jalmerel.account.login");
            loginAct.sendBroadcast(intent);
            loginAct.finish();
        } catch (AbsException e) {
            e.printStackTrace();
            Toast.makeText(loginAct.getApplicationContext(),e.msg,1).show();
        }
    }
}
