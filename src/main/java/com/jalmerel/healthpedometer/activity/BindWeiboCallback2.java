/*
 * Handles the server reply to a Weibo bind request from BindWeiBoAct. It carries the Weibo uid and
 * access token so they are stored only after the server accepts the bind. Both outcomes hide the
 * activity's loading indicator.
 */
package com.jalmerel.healthpedometer.activity;

import android.widget.Toast;

import com.bratemex.android.network.GJHttpCallBack;
import com.bratemex.android.network.exception.AbsException;
import com.jalmerel.healthpedometer.domain.UserInfo;
import com.jalmerel.healthpedometer.network.HttpClientCommonPostPacket;

class BindWeiboCallback2 implements
        GJHttpCallBack<HttpClientCommonPostPacket> {

    final BindWeiBoAct activity;
    private final String weiboUid;
    private final String accessToken;

    BindWeiboCallback2(BindWeiBoAct act, String weiboUid, String accessToken) {
        activity = act;
        this.weiboUid = weiboUid;
        this.accessToken = accessToken;
    }

    @Override
    public void onFail(int arg0,
                       HttpClientCommonPostPacket arg1, AbsException arg2) {
        // A failed request only hides the loading indicator and shows no message.
        activity.ShowLoading(false, "");
    }

    @Override
    public void onSuccess(int arg0,
                          HttpClientCommonPostPacket arg1) {
        activity.ShowLoading(false, "");
        if (arg1 != null && arg1.mJsonObject != null) {
            int code = arg1.mJsonObject.optInt("code");
            if (code == 200) {
                // Local user data changes only on code 200: the token is recorded as a third-party
                // entry, saved, and the bind state is refreshed. A rejected bind leaves the stored
                // accounts untouched.
                activity.userInfo.AddThirdPartData(weiboUid,
                        UserInfo.REGISTER_TYPE_PART_SINA_KEY, accessToken);
                activity.userInfo.save();
                activity.refreshBindState(1);
            }
            // The server message is shown for every parsed reply, accepted or not.
            String tips = arg1.mJsonObject.optString("msg");
            Toast.makeText(activity.getApplicationContext(), tips,
                    Toast.LENGTH_LONG).show();
        }
    }

}
