/*
 * Connects the pull-to-refresh list on the detail screen to DynamicDetailActivity. Pulling down
 * reloads the feed detail, and pulling up does nothing.
 */
package com.jalmerel.healthpedometer.dynamic;

import android.widget.ListView;

import com.jalmerel.Component.PullToRefresh.library.PullToRefreshBase;

class DetailRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
	final DynamicDetailActivity activity;

	DetailRefreshListener(DynamicDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		activity.loadDetail();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

	}

}
