/*
 * A background thread that fills HomeFag's static cache with the last 30 daily rows and makes sure
 * today has a row. It sets the advert text from today's progress, then posts HomePagerSetup to the
 * handler 500 ms later.
 */
package com.jalmerel.healthpedometer.fragment;

import com.jalmerel.StepDetector;
import com.jalmerel.base.HealthApplication;
import com.jalmerel.healthpedometer.domain.HealthIndexData;
import com.jalmerel.healthpedometer.util.TimeUtil;

import java.util.ArrayList;

class HomeIndexLoader extends Thread {
	final HomeFag fragment;
	HomeIndexLoader(HomeFag f) {
		fragment = f;
	}

	@Override
	public void run() {
		synchronized (HomeFag.healthDataStore) {
			ArrayList<HealthIndexData> indexList = HomeFag.healthDataStore.getAllHealthIndexAtAsc(30);
			HomeFag.healthIndexDataCache.clear();
			for (HealthIndexData data : indexList) {
				HomeFag.healthIndexDataCache.put(data.time, data);
			}

			long now = TimeUtil.getTodayTime();
			HealthIndexData todayData = HomeFag.healthIndexDataCache.get(now);
			// With no stored row for today, one is built from the live step count and given a
			// health index. It is then written to the store and cached.
			if (null == todayData) {
				todayData = StepDetector.createDefaultHealthIndexData(now, fragment.stepDetector.getCurSteps(), fragment.userInfo, fragment.stepDetector);
				todayData.healthIndex = fragment.stepDetector.calcHealthIndex(fragment.userInfo, todayData.finishStep);
				HomeFag.healthDataStore.insertHealthData(todayData);
				HomeFag.healthIndexDataCache.put(todayData.time, todayData);
			}
			// Integer percent with the target floored at 1. For example, 4500 of 6000 steps gives
			// 75, and a zero target cannot divide by zero.
			int percent = todayData.finishStep * 100 / Math.max(1, todayData.targetStep);
			fragment.pageAdapter.setAdvertMessage(HealthApplication.getHealthIndexDesc(percent));
		}
		fragment.handler.postDelayed(new HomePagerSetup(this), 500);
	}
}
