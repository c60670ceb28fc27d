/*
 * Listens for the account data update broadcast and reloads the friend list with loadData(true),
 * the same call a pull-down refresh makes.
 */
package com.jalmerel.healthpedometer.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class AccountUpdateReceiver extends BroadcastReceiver {
	final FriendListAct friendListAct;

	AccountUpdateReceiver(FriendListAct friendListAct2) {
		friendListAct=friendListAct2;
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		String action = intent.getAction();
		if (action.equals("jalmerel.account.dataupdate")) {
			// A null adapter means the list is not set up yet, so the broadcast is ignored.
			if (friendListAct.friendAdapter != null) {
				friendListAct.loadData(true);
			}
		}

	}

}
