package com.jalmerel.healthpedometer.activity;

import android.widget.Toast;

import com.bratemex.android.network.GJHttpCallBack;
import com.bratemex.android.network.exception.AbsException;
import com.jalmerel.healthpedometer.network.HttpClientCommonGetPacket;

/**
 * 邀请短信回调: code 200 marks the row invited ("已邀请").
 */
class InviteSmsCallBack implements GJHttpCallBack<HttpClientCommonGetPacket> {

    final AddFriendAct activity;
    /**
     * Index into activity.users as it stood when the invite was requested.
     */
    private final int position;

    InviteSmsCallBack(AddFriendAct activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onFail(int arg0, HttpClientCommonGetPacket arg1, AbsException arg2) {
        activity.ShowLoading(false, "");
        activity.handler.obtainMessage(2, "邀请失败").sendToTarget();
    }

    @Override
    public void onSuccess(int arg0, HttpClientCommonGetPacket arg1) {
        activity.ShowLoading(false, "");
        if (arg1.jsonObject != null && arg1.jsonObject.optInt("code") == 200) {
            activity.users.get(position).inviteStatus = 1;
            activity.friendListAdapter.notifyDataSetChanged();
            Toast.makeText(activity, "邀请成功", Toast.LENGTH_SHORT).show();
        } else {
            activity.handler.obtainMessage(2, "邀请失败").sendToTarget();
        }
    }
}
