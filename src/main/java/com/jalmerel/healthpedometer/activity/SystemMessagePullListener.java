/*
 * Pull-down reloads system messages from the first page with loadMessages(true), and pull-up asks
 * for the next page with loadMessages(false). No end-of-data check is made here;
 * SystemMessageHandler turns off pulling up after a short page.
 */
package com.jalmerel.healthpedometer.activity;

import android.widget.ListView;

import com.jalmerel.Component.PullToRefresh.library.OnRefreshListener2;
import com.jalmerel.Component.PullToRefresh.library.PullToRefreshBase;

class SystemMessagePullListener implements OnRefreshListener2<ListView> {

    final SystemMessageAct activity;

    SystemMessagePullListener(SystemMessageAct activity) {
        this.activity = activity;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // 下拉更新时更新最新的内容
        activity.loadMessages(true);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // 上拉加载更多时加载更多的内容
        activity.loadMessages(false);
    }
}
