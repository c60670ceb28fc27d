/*
 * Merges one page of fans or follows from the server into the activity's shared user list. It then
 * updates the paging counters and the loading flag and hands off to the list handler to redraw or
 * to show an error.
 */
package com.jalmerel.healthpedometer.activity;

import com.bratemex.android.network.GJHttpCallBack;
import com.bratemex.android.network.exception.AbsException;
import com.jalmerel.healthpedometer.domain.IcomUserList;
import com.jalmerel.healthpedometer.network.HttpClientCommonPostPacket;

class FriendListLoadCallback implements GJHttpCallBack<HttpClientCommonPostPacket> {
	final FriendListAct friendListAct;
	private final boolean clearList;

	FriendListLoadCallback(FriendListAct friendListAct2, boolean clear) {
		friendListAct=friendListAct2;
		clearList=clear;
	}

	@Override
	public void onFail(int arg0, HttpClientCommonPostPacket arg1, AbsException arg2) {
		friendListAct.handler.obtainMessage(2, "获取列表失败").sendToTarget();
	}

	@Override
	public void onSuccess(int arg0, HttpClientCommonPostPacket arg1) {
		try {
			IcomUserList list = null;
			// listType 1 parses the reply as fans; any other value parses it as follows.
			if (friendListAct.listType == 1) {
				list = IcomUserList.createFromFansJson(arg1.mJsonObject);
			} else {
				list = IcomUserList.createFromFollowsJson(arg1.mJsonObject);
			}

			// A clearing load empties the list and resets page to 1. Otherwise page goes up by one
			// and the new users are added after the existing ones.
			if (clearList) {
				friendListAct.page = 1;
				friendListAct.userList.users.clear();
			} else {
				friendListAct.page++;
			}
			friendListAct.userList.pn = list.pn;
			friendListAct.userList.ps = list.ps;
			friendListAct.userList.totalCount = list.totalCount;
			friendListAct.userList.totalPage = list.totalPage;
			friendListAct.userList.users.addAll(list.users);
			friendListAct.userList.userType = list.userType;

			// loading is true once every user is held, which blocks further pull-up loads. For
			// totalCount 25, holding 20 users leaves it false, and holding 25 sets it true.
			if (friendListAct.userList.totalCount > friendListAct.userList.users.size()) {
				friendListAct.loading = false;
			} else {
				friendListAct.loading = true;
			}
			friendListAct.handler.obtainMessage(1, "获取成功").sendToTarget();
		} catch (AbsException e) {
			friendListAct.handler.obtainMessage(2, "获取数据失败,请稍后再尝试").sendToTarget();
		}
	}
}
