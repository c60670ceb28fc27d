/*
 * Rebuilds MeFag's login layout from its root view on every broadcast it receives, whatever the
 * action.
 */
package com.jalmerel.healthpedometer.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class MeReceiver extends BroadcastReceiver {

    final MeFag meFragment;

    MeReceiver(MeFag meFragment) {
        super();
        this.meFragment = meFragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        meFragment.initLoginLayout(meFragment.rootView);
    }

}
