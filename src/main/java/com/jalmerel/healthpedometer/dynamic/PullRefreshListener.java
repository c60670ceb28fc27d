/*
 * Connects the pull-to-refresh list to DynamicListFragment's paging state. Pulling down restarts
 * from page 1 and clears noMoreData before loading. Pulling up loads the next page, unless
 * noMoreData is set, in which case it posts message 1002 to the fragment's handler.
 */
package com.jalmerel.healthpedometer.dynamic;

import android.widget.ListView;

import com.jalmerel.Component.PullToRefresh.library.OnRefreshListener2;
import com.jalmerel.Component.PullToRefresh.library.PullToRefreshBase;

class PullRefreshListener implements
        OnRefreshListener2<ListView> {

    final DynamicListFragment fragment;

    PullRefreshListener(final DynamicListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPullDownToRefresh(
            PullToRefreshBase<ListView> refreshView) {
        fragment.pageIndex = 1;
        fragment.noMoreData = false;
        fragment.loadDynamics();
    }

    @Override
    public void onPullUpToRefresh(
            PullToRefreshBase<ListView> refreshView) {
        // For example, pageIndex 3 becomes 4 before loadDynamics. Once noMoreData is set, only a
        // pull-down clears it again.
        if (!fragment.noMoreData) {
            fragment.pageIndex++;
            fragment.loadDynamics();
        } else {
            fragment.handler.sendEmptyMessage(1002);
        }
    }
}
