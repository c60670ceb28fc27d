/*
 * Maps the list's pull gestures onto the fragment's loadData: a pull-down passes true and a
 * pull-up passes false. Both gestures share one loading path that differs only by this flag.
 */
package com.jalmerel.healthpedometer.fragment;

import android.widget.ListView;

import com.jalmerel.Component.PullToRefresh.library.OnRefreshListener2;
import com.jalmerel.Component.PullToRefresh.library.PullToRefreshBase;

class DailyDataPullListener implements OnRefreshListener2<ListView> {
    final DailyDataFag dailyDataFragment;

    DailyDataPullListener(DailyDataFag dailyDataFragment) {
        this.dailyDataFragment = dailyDataFragment;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        dailyDataFragment.loadData(true);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        dailyDataFragment.loadData(false);
    }
}
