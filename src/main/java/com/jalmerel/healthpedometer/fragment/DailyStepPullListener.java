/*
 * Routes the step list's gestures to two sources: a pull-down calls loadFromServer on the fragment
 * and a pull-up calls loadFromDatabase. This listener only picks the source and leaves loading and
 * completion to the fragment.
 */
package com.jalmerel.healthpedometer.fragment;

import android.widget.ListView;

import com.jalmerel.Component.PullToRefresh.library.OnRefreshListener2;
import com.jalmerel.Component.PullToRefresh.library.PullToRefreshBase;

class DailyStepPullListener implements OnRefreshListener2<ListView> {
    final DailyStepFag dailyStepFragment;

    DailyStepPullListener(DailyStepFag dailyStepFragment) {
        this.dailyStepFragment = dailyStepFragment;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        dailyStepFragment.loadFromServer();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        dailyStepFragment.loadFromDatabase();
    }
}
