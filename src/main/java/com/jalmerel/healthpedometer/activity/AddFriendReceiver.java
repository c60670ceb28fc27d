/*
 * Reloads friends by uploading the contacts again when an account data-update broadcast arrives.
 */
package com.jalmerel.healthpedometer.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class AddFriendReceiver extends BroadcastReceiver {

	final AddFriendAct activity;

	AddFriendReceiver(AddFriendAct activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context arg0, Intent arg1) {
		if (arg1.getAction().equals("jalmerel.account.dataupdate")) {
			// This is skipped until friendListAdapter exists, because handling what 1 notifies
			// that adapter.
			if (activity.friendListAdapter != null) {
				// 刷新数据
				activity.uploadContacts();
			}
		}
	}
}
