/*
 * Pulling down the praise list requests it again from AdmireActivity; pulling up does nothing, so
 * this list is not paged.
 */
package com.jalmerel.healthpedometer.activity;

import android.widget.ListView;

import com.jalmerel.Component.PullToRefresh.library.OnRefreshListener2;
import com.jalmerel.Component.PullToRefresh.library.PullToRefreshBase;

class AdmirePullListener implements OnRefreshListener2<ListView> {

    final AdmireActivity activity;

    AdmirePullListener(AdmireActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // 下拉更新时更新最新的内容
        activity.requestPraiseList();
    }

    /**
     * Pull-up has no action; the praise list is reloaded only by pulling down.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
    }
}
