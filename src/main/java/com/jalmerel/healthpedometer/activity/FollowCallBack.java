/*
 * Handles the reply to following the user at position in AddFriendAct.users. On code 200 it sets
 * that user's socialStatus to 0, adds one to userInfo.follows, redraws the list and toasts
 * success. Another code or a JSON error posts what 2 with a failure text. Both outcomes end by
 * hiding the loading indicator.
 */
package com.jalmerel.healthpedometer.activity;

import android.widget.Toast;

import com.bratemex.android.network.GJHttpCallBack;
import com.bratemex.android.network.exception.AbsException;
import com.jalmerel.healthpedometer.network.HttpClientCommonPostPacket;

import org.json.JSONException;

/**
 *关注回调
 **/
class FollowCallBack implements GJHttpCallBack<HttpClientCommonPostPacket> {

    final AddFriendAct activity;
    private final int position;

    FollowCallBack(AddFriendAct activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onFail(int arg0, HttpClientCommonPostPacket arg1, AbsException arg2) {
        activity.ShowLoading(false, "");
    }

    @Override
    public void onSuccess(int arg0, HttpClientCommonPostPacket arg1) {
        try {
            if (arg1.mJsonObject.getInt("code") == 200) {
                // position is the index captured when the request was made, so it must still point
                // at the same user when the reply arrives.
                activity.users.get(position).socialStatus = 0;
                activity.userInfo.follows += 1;
                activity.friendListAdapter.notifyDataSetChanged();
                Toast.makeText(activity, "关注成功", Toast.LENGTH_SHORT).show();
            } else {
                activity.handler.obtainMessage(2, "关注失败").sendToTarget();
            }
        } catch (JSONException e) {
            activity.handler.obtainMessage(2, "关注失败").sendToTarget();
        }
        activity.ShowLoading(false, "");
    }
}
