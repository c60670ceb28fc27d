/*
 * Opens MainFagAct and finishes UserInfoAct, so pressing back does not return to the user-info
 * screen.
 */
package com.jalmerel.healthpedometer.activity;

import android.content.Intent;

/**
 *跳转到主页面
 **/
class GoToMainRunnable implements Runnable {
    final UserInfoAct activity;

    GoToMainRunnable(UserInfoAct activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Intent i = new Intent(activity,
                MainFagAct.class);
        activity.startActivity(i);
        activity.finish();
    }
}
