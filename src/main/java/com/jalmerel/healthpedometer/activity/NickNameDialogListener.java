/*
 * When the nickname dialog is confirmed, stores the trimmed text on the edited user info and
 * uploads it; input made only of spaces becomes an empty name.
 */
package com.jalmerel.healthpedometer.activity;

import android.content.DialogInterface;

import com.jalmerel.healthpedometer.dialog.InputDialog;

class NickNameDialogListener implements DialogInterface.OnClickListener {
	final AccountManageAct accountAct;

	NickNameDialogListener(AccountManageAct accountManageAct) {
		accountAct=accountManageAct;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		String input = ((InputDialog) dialog).getInputText().trim();
		accountAct.editUserInfo.nickName = input;
		accountAct.uploadUserInfo();

    }
}
