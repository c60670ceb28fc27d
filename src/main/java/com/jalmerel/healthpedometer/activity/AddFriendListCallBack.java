/*
 * Receives the friend-list reply. On code 200 it parses an AddFriendList into activity.friendList
 * and posts what 1 for the handler to rebuild the list. Any other code, or any exception while
 * reading the JSON, posts what 2 with a retry message. A network failure ends the refresh directly
 * and toasts the network-error string.
 */
package com.jalmerel.healthpedometer.activity;

import android.widget.Toast;

import com.bratemex.android.network.GJHttpCallBack;
import com.bratemex.android.network.exception.AbsException;
import com.jalmerel.healthpedometer.R;
import com.jalmerel.healthpedometer.domain.AddFriendList;
import com.jalmerel.healthpedometer.network.HttpClientCommonPostPacket;

/**
 * 拉取好友列表回调
 **/
class AddFriendListCallBack implements
        GJHttpCallBack<HttpClientCommonPostPacket> {

    final AddFriendAct activity;

    AddFriendListCallBack(AddFriendAct activity) {
        this.activity = activity;
    }

    @Override
    public void onFail(int arg0, HttpClientCommonPostPacket arg1, AbsException arg2) {
        activity.refreshListView.onRefreshComplete();
        Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.neterrtips),
                Toast.LENGTH_LONG).show();
    }

    @Override
    public void onSuccess(int arg0, HttpClientCommonPostPacket arg1) {
        try {
            if (arg1.mJsonObject.getInt("code") == 200) {
                // friendList is assigned before posting, so the handler reads the new data when it
                // runs.
                activity.friendList = AddFriendList.createFromJson(arg1.mJsonObject);
                activity.handler.obtainMessage(1, "获取成功").sendToTarget();
            } else {
                activity.handler.obtainMessage(2, "获取数据失败,请稍后再尝试").sendToTarget();
            }

        } catch (Exception e) {
            activity.handler.obtainMessage(2, "获取数据失败,请稍后再尝试").sendToTarget();
        }
    }
}
