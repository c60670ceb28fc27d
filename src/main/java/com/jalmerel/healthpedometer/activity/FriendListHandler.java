/*
 * Runs on the UI thread for the friend list callbacks. Message 1 refreshes the adapter, and
 * message 2 shows the String in obj as a toast.
 */
package com.jalmerel.healthpedometer.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.jalmerel.healthpedometer.R;

class FriendListHandler extends Handler {
	final FriendListAct friendListAct;

	FriendListHandler(FriendListAct friendListAct2) {
		friendListAct=friendListAct2;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 1:
			friendListAct.friendAdapter.notifyDataSetChanged();
			break;

		case 2:
			Toast.makeText(friendListAct, (String) msg.obj, Toast.LENGTH_SHORT).show();
			break;
		}

		// Every message ends the pull-to-refresh animation, including message 3 from a pull-up
		// when nothing is left to load.
		friendListAct.refreshListView.onRefreshComplete();
		// The empty view is shown only for listType 2 and is not hidden again here.
		if (friendListAct.userList.users.size() == 0 && friendListAct.listType == 2) {
			friendListAct.findViewById(R.id.actfriendlist_emptyView).setVisibility(View.VISIBLE);
		}

	}
}
