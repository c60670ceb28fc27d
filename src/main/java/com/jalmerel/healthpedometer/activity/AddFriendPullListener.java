/*
 * Pull-down uploads the contacts again to refresh the friend list; pull-up never asks for more
 * data.
 */
package com.jalmerel.healthpedometer.activity;

import android.widget.ListView;

import com.jalmerel.Component.PullToRefresh.library.OnRefreshListener2;
import com.jalmerel.Component.PullToRefresh.library.PullToRefreshBase;

class AddFriendPullListener implements OnRefreshListener2<ListView> {

    final AddFriendAct activity;

    AddFriendPullListener(AddFriendAct activity) {
        this.activity = activity;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // 下拉更新时更新最新的内容
        activity.uploadContacts();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // With isLoading true, what 3 is posted so the handler only ends the refresh; otherwise
        // nothing happens here.
        if (activity.isLoading) {
            activity.handler.sendEmptyMessage(3);
        }
    }
}
