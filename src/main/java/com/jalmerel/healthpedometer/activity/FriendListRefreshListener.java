/*
 * Pull-down reloads the friend list with loadData(true). Pull-up loads the next page unless the
 * loading flag shows that every user is already loaded.
 */
package com.jalmerel.healthpedometer.activity;

import android.widget.ListView;

import com.jalmerel.Component.PullToRefresh.library.OnRefreshListener;
import com.jalmerel.Component.PullToRefresh.library.PullToRefreshBase;

class FriendListRefreshListener implements OnRefreshListener<ListView> {
	final FriendListAct friendListAct;

	FriendListRefreshListener(FriendListAct friendListAct2) {
		friendListAct=friendListAct2;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		friendListAct.loadData(true);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (!friendListAct.loading) {
			friendListAct.loadData(false);
		} else {
			// Message 3 matches no case in the handler, but it still ends the refresh animation.
			friendListAct.handler.sendEmptyMessage(3);
		}
	}
}
