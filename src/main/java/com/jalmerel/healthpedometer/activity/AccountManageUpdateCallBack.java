/*
 * Handles the server reply to an account update sent from AccountManageAct. On failure it hides
 * the loading indicator and toasts the network-error string. On success it loads the returned JSON
 * into the shared UserInfo singleton, refreshes the screen, hides loading and broadcasts a
 * data-update intent and a widget-update intent. If updateLoginData throws AbsException, the
 * success steps stop there and the exception's message is toasted instead.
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
 * 更新回调
 **/
class AccountManageUpdateCallBack implements GJHttpCallBack<HttpClientCommonPostPacket> {
    final AccountManageAct activity;

    AccountManageUpdateCallBack(AccountManageAct activity) {
        this.activity = activity;
    }

    @Override
    public void onFail(int arg0, HttpClientCommonPostPacket arg1, AbsException arg2) {
        activity.ShowLoading(false, null);
        Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.neterrtips),
                Toast.LENGTH_LONG).show();
    }

    @Override
    public void onSuccess(int arg0, HttpClientCommonPostPacket arg1) {
        try {
            UserInfo.getInstance().updateLoginData(arg1.mJsonObject);
            Toast.makeText(activity.getApplicationContext(), "修改成功！",
                    Toast.LENGTH_LONG).show();
            activity.UpdateUserInfo();

            activity.ShowLoading(false, null);

            // The broadcasts go out only after UserInfo holds the new data, so receivers read the
            // updated values.
            activity.sendBroadcast(new Intent("jalmerel.account.dataupdate"));
            activity.sendBroadcast(new Intent(
                    "android.appwidget.action.APPWIDGET_UPDATE"));
        } catch (AbsException e) {
            activity.ShowLoading(false, null);
            Toast.makeText(activity.getApplicationContext(), e.msg,
                    Toast.LENGTH_LONG).show();
        }
    }

}
