/*
 * Parses a page of activities from the server reply and merges it into ActivityActbk's list, then
 * posts what 1 to the activity's handler; a network failure posts what 2 with an error text.
 */
package com.jalmerel.healthpedometer.activity;

import com.bratemex.android.network.GJHttpCallBack;
import com.bratemex.android.network.exception.AbsException;
import com.jalmerel.healthpedometer.domain.ActivityData;
import com.jalmerel.healthpedometer.domain.UserInfo;
import com.jalmerel.healthpedometer.network.HttpClientCommonPostPacket;

import java.util.ArrayList;

class ActivityListLoadCallBack implements
		GJHttpCallBack<HttpClientCommonPostPacket> {

	final ActivityActbk activity;
	private final boolean refresh;

	ActivityListLoadCallBack(ActivityActbk activity, boolean refresh) {
		this.activity = activity;
		this.refresh = refresh;
	}

	@Override
	public void onFail(int arg0, HttpClientCommonPostPacket arg1,
			AbsException arg2) {
		activity.handler.obtainMessage(2, "获取活动列表失败").sendToTarget();
	}

	@Override
	public void onSuccess(int arg0, HttpClientCommonPostPacket arg1) {
		ArrayList<ActivityData> list = ActivityData.fromJsonStr(arg1.mJsonObject);

		// A null parse result leaves the list and page untouched, yet what 1 is still sent at the
		// end.
		if (list == null) {
		} else {
			if (refresh) {
				// Fewer than 5 items marks the end of data through isLoading; e.g. a page of 3
				// sets it true and pull-up stops requesting.
				if (list.size() < 5) {
					activity.isLoading = true;
				} else
					activity.isLoading = false;
				activity.activityList.clear();
				activity.activityList.addAll(list);
				activity.currentPage = 1;
				// 缓存此次的活动列表
				activity.cacheActivities(activity.activityList,
						UserInfo.getInstance().memberId);
			} else {
				activity.activityList.addAll(list);
				// Load-more appends and advances currentPage; on this branch isLoading is only set
				// true, never cleared.
				activity.currentPage++;
				if (list.size() < 5) {
					activity.isLoading = true;
				}
			}
		}

		activity.handler.obtainMessage(1, "获取成功").sendToTarget();
	}
}
