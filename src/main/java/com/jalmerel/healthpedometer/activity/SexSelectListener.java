/*
 * Takes the index chosen in the sex option dialog, stores it on the edited user info and uploads
 * that info.
 */
package com.jalmerel.healthpedometer.activity;

import android.content.DialogInterface;

class SexSelectListener implements DialogInterface.OnClickListener{
	final AccountManageAct activity;
	
	SexSelectListener(AccountManageAct activity){
		this.activity = activity;
	}
	@Override
	public void onClick(DialogInterface dialog, int index) {
		final int which = index;
        // Indexes outside sexOptions are ignored, such as the negative values Android passes for
        // dialog buttons.
        if (which >= 0 && which < activity.sexOptions.length) {
            activity.editUserInfo.sex = which;            
            activity.uploadUserInfo();
        }
	}
}
