/*
 * Handles home-page broadcasts. The update action reloads health data. The login action first
 * shows a loading message and sets the pager's maximum to the number of days from registration to
 * today, then reloads.
 */
package com.jalmerel.healthpedometer.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalmerel.healthpedometer.util.TimeUtil;

class HomeActionReceiver extends BroadcastReceiver {
	final HomeFag fragment;
	HomeActionReceiver(HomeFag f) {
		fragment = f;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals("jalmerel.homefag.update")) {
			fragment.loadHealthData();
		} else if (action.equals("jalmerel.account.login")) {
			fragment.ShowLoading(true, "正在加载数据");
			fragment.pageAdapter.setMaxNum(TimeUtil.getBetweenTimeDay(fragment.userInfo.registerTime, TimeUtil.getTodayTime()));
			fragment.loadHealthData();
		}
	}
}
