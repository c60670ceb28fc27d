/*
 * Handles the reply to binding a phone number in BindPhoneAct. Both outcomes first hide the
 * loading indicator, and a network failure stops there without a message. On code 200 the new
 * phone is stored and saved in userInfo, the server's msg is toasted, and the flow either returns
 * to the add-friend screen or moves to step 1. Any other code only toasts msg.
 */
package com.jalmerel.healthpedometer.activity;

import android.content.Intent;
import android.widget.Toast;

import com.bratemex.android.network.GJHttpCallBack;
import com.bratemex.android.network.exception.AbsException;
import com.jalmerel.healthpedometer.network.HttpClientCommonPostPacket;

/**
 *绑定手机回调
 **/
class BindPhoneCallBack implements GJHttpCallBack<HttpClientCommonPostPacket> {

    final BindPhoneAct activity;
    private final String phone;

    BindPhoneCallBack(BindPhoneAct activity, String phone) {
        this.activity = activity;
        this.phone = phone;
    }

    @Override
    public void onFail(int arg0, HttpClientCommonPostPacket arg1, AbsException arg2) {
        activity.ShowLoading(false, "");
    }

    @Override
    public void onSuccess(int arg0, HttpClientCommonPostPacket arg1) {
        activity.ShowLoading(false, "");
        String msg;
        // A null packet or JSON body does nothing beyond hiding the loader.
        if (arg1 != null && arg1.mJsonObject != null) {
            if (arg1.mJsonObject.optInt("code") == 200) {
                activity.userInfo.phone = phone;
                activity.userInfo.save();
                msg = arg1.mJsonObject.optString("msg");
                Toast.makeText(activity.getApplicationContext(), msg, Toast.LENGTH_LONG).show();
                // 根据bindType判断是否从添加好友模块跳转而来
                if (activity.bindType != null && activity.bindType.equalsIgnoreCase(BindPhoneAct.ADD_FRIEND_TYPE)) {
                    // When bindType equals ADD_FRIEND_TYPE, ignoring case, result 1 is set, this
                    // screen finishes and AddFriendAct is opened.
                    activity.setResult(1);
                    activity.finish();
                    activity.startActivity(new Intent(activity, AddFriendAct.class));
                } else {
                    activity.setStep(1);
                }
            } else {
                msg = arg1.mJsonObject.optString("msg");
                Toast.makeText(activity.getApplicationContext(), msg, Toast.LENGTH_LONG).show();
            }
        }
    }
}
