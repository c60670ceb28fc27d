/*
 * Re-reads today's record from the store under the store's lock and puts it into the shared cache.
 * It then redraws the last page if that page is the one showing.
 */
package com.jalmerel.healthpedometer.fragment;

import com.jalmerel.healthpedometer.domain.HealthIndexData;
import com.jalmerel.healthpedometer.util.TimeUtil;

class HealthIndexUpdateTask implements Runnable {

	final HomeRefreshTask	refreshTask;

	HealthIndexUpdateTask(HomeRefreshTask refreshTask) {
		super();
		this.refreshTask = refreshTask;
	}

	@Override
	public void run() {
		synchronized (HomeFagOld.healthDataStore) {
			long todayTime = TimeUtil.getTodayTime();
			HealthIndexData todayData = HomeFagOld.healthDataStore.getHealthIndexData(todayTime);
			if (todayData != null) {
				// The cache is only updated once HealthDataLoader has filled it. While it is
				// empty, the update is skipped.
				if (HomeFagOld.healthIndexDataCache.size() > 0) {
					HomeFagOld.healthIndexDataCache.put(todayData.time, todayData);
					if (this.refreshTask.homeFragment.viewFlow.getSelectedItemPosition() == this.refreshTask.homeFragment.pageAdapter
							.getCount() - 1) {
						this.refreshTask.homeFragment.pageAdapter.updateItemView(this.refreshTask.homeFragment.viewFlow,
								this.refreshTask.homeFragment.pageAdapter.getCount() - 1);
					}
				}
			}
		}
	}
}
