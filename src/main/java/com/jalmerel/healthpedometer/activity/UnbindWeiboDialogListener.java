/*
 * Listens for the confirming button of the Weibo unbind dialog. It shows a loading message and
 * then starts the unbind request on BindWeiBoAct.
 */
package com.jalmerel.healthpedometer.activity;

import android.content.DialogInterface;

class UnbindWeiboDialogListener implements DialogInterface.OnClickListener {

    final BindWeiBoAct activity;

    UnbindWeiboDialogListener(BindWeiBoAct act) {
        activity = act;
    }

    @Override
    public void onClick(DialogInterface arg0, int arg1) {
        activity.ShowLoading(true, "正在解除绑定，请稍候...");
        activity.unbindWeibo();
    }
}
