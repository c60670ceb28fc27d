/*
 * Reacts to two broadcast actions on the home fragment; any other action is ignored.
 */
package com.jalmerel.healthpedometer.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalmerel.healthpedometer.util.TimeUtil;

class HomeFragReceiver extends BroadcastReceiver {
	final HomeFagOld	homeFragment;

	HomeFragReceiver(HomeFagOld homeFragment) {
		super();
		this.homeFragment = homeFragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals("jalmerel.homefag.update")) {
			homeFragment.loadHealthData();
		} else if (action.equals("jalmerel.account.login")) {
			homeFragment.ShowLoading(true, "正在加载数据");
			int[] days = TimeUtil.getBetweenTime(
					homeFragment.userInfo.registerTime,
					TimeUtil.getTodayTime());
			homeFragment.pageAdapter.setMaxNum(days[0]);
			homeFragment.loadHealthData();
		}
	}
}
