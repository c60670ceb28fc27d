/*
 * Handles the reply to following one user from the friend list. On code 200 it marks that row and
 * updates the count; otherwise it posts the server's message to the handler as a toast.
 */
package com.jalmerel.healthpedometer.activity;

import com.bratemex.android.network.GJHttpCallBack;
import com.bratemex.android.network.exception.AbsException;
import com.jalmerel.healthpedometer.domain.IcomUser;
import com.jalmerel.healthpedometer.domain.UserInfo;
import com.jalmerel.healthpedometer.network.HttpClientCommonPostPacket;

import org.json.JSONException;

class FollowCallback implements GJHttpCallBack<HttpClientCommonPostPacket> {
	final FriendListAct friendListAct;
	private final int position;

	FollowCallback(FriendListAct friendListAct2, int pos) {
		friendListAct=friendListAct2;
		position=pos;
	}

	@Override
	public void onFail(int arg0, HttpClientCommonPostPacket arg1, AbsException arg2) {
		friendListAct.ShowLoading(false, "");
	}

	@Override
	public void onSuccess(int arg0, HttpClientCommonPostPacket arg1) {
		try {
			// getInt throws JSONException when code is missing or not a number, which leads to the
			// generic failure toast below.
			if (arg1.mJsonObject.getInt("code") != 200) {
				friendListAct.handler.obtainMessage(2, arg1.mJsonObject.getString("msg")).sendToTarget();
			} else {
				// position must still index the same user. A fan followed back is mutual, so
				// socialStatus is set to 1 (SOCIALSTATUS_FANSEACHE), and the local
				// follows count rises by one.
				friendListAct.userList.users.get(position).socialStatus = IcomUser.SOCIALSTATUS_FANSEACHE;
				UserInfo.getInstance().follows++;
				friendListAct.friendAdapter.notifyDataSetChanged();
				// Message 1 makes the handler call notifyDataSetChanged again and end the refresh
				// animation.
				friendListAct.handler.obtainMessage(1, "获取成功").sendToTarget();

			}
		} catch (JSONException e) {
			friendListAct.handler.obtainMessage(2, "关注失败").sendToTarget();
		}
		// Reached after the success branch, the server error branch and the JSON error, so the
		// loading view closes once a reply arrives.
		friendListAct.ShowLoading(false, "");
	}
}
