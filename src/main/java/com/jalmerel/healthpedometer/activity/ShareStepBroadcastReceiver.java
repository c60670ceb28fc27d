/*
 * Marks the record to be shared to friends and refreshes the friend-circle icon on every
 * broadcast, whatever the intent holds.
 */
package com.jalmerel.healthpedometer.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ShareStepBroadcastReceiver extends BroadcastReceiver {
	final ShareStepRecordActivity activity;
	
	ShareStepBroadcastReceiver(ShareStepRecordActivity activity){
		this.activity = activity;
	}
    @Override
    public void onReceive(Context context, Intent intent) {
        activity.shareToFriendsFlag = true;
        activity.updateFriendCircleIcon();
    }
};
