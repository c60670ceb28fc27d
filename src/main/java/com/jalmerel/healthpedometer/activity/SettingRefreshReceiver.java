/*
 * Rebuilds the settings screen's items whenever a broadcast it is registered for arrives, without
 * reading the intent's contents.
 */
package com.jalmerel.healthpedometer.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class SettingRefreshReceiver extends BroadcastReceiver {

    final SettingAct settingAct;
    SettingRefreshReceiver(SettingAct settingAct) {
        this.settingAct = settingAct;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        settingAct.setupItems();
    }
}
