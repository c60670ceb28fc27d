package com.jalmerel.healthpedometer.activity;

import android.content.DialogInterface;

import com.jalmerel.healthpedometer.dialog.InputDialog;

class MarkDialogListener implements DialogInterface.OnClickListener{
    final AccountManageAct accountAct;
    MarkDialogListener(AccountManageAct accountAct) {
        this.accountAct = accountAct;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The cast requires the dialog to be an InputDialog.
        InputDialog inputDialog = (InputDialog) dialog;
        // Whitespace-only input becomes an empty string and is still uploaded.
        String nickname = inputDialog.getInputText().trim();
        accountAct.editUserInfo.talk = nickname;
        accountAct.uploadUserInfo();
    }
}
