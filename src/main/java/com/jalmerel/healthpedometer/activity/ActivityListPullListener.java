/*
 * Maps pull gestures on the activity list to requests: pulling down reloads from the first page,
 * and pulling up fetches the next page.
 */
package com.jalmerel.healthpedometer.activity;

import android.widget.ListView;

import com.jalmerel.Component.PullToRefresh.library.OnRefreshListener2;
import com.jalmerel.Component.PullToRefresh.library.PullToRefreshBase;

class ActivityListPullListener implements OnRefreshListener2<ListView> {

	final ActivityActbk activity;

	ActivityListPullListener(ActivityActbk activity) {
		this.activity = activity;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// 下拉更新时更新最新的内容
		activity.requestActivities(true);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// 上拉加载更多时加载更多的内容
		// 判断是否还有数据
		if (!activity.isLoading) {// 还有数据未完全加载
			activity.requestActivities(false);
		} else {
			// isLoading true means the last page was short, so no request is made and what 3 is
			// posted instead.
			activity.handler.sendEmptyMessage(3);
		}
	}
}
