/*
 * Confirm action of the unbind prompt: it shows a loading message, then calls unbindPhone on
 * BindPhoneAct; the button pressed is ignored.
 */
package com.jalmerel.healthpedometer.activity;

import android.content.DialogInterface;

/**
 * 提示解除绑定回调
 **/
class UnbindClickListener implements DialogInterface.OnClickListener {
    final BindPhoneAct activity;

    UnbindClickListener(BindPhoneAct activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.ShowLoading(true, "正在解除绑定，请稍候...");
        activity.unbindPhone();
    }
}
