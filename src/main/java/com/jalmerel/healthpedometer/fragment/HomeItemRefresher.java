/*
 * Reads today's row from the store under the store's lock. Only once the cache already holds
 * entries is the row cached and logged. The last page is redrawn only while it is the page on
 * screen, so an older day being viewed is left alone.
 */
package com.jalmerel.healthpedometer.fragment;

import com.jalmerel.healthpedometer.domain.HealthIndexData;
import com.jalmerel.healthpedometer.util.LogUtils;
import com.jalmerel.healthpedometer.util.TimeUtil;

class HomeItemRefresher implements Runnable {
	final HomeAutoRefresher refresher;
	HomeItemRefresher(HomeAutoRefresher r) {
		refresher = r;
	}

	@Override
	public void run() {
		synchronized (HomeFag.healthDataStore) {
			HealthIndexData data = HomeFag.healthDataStore.getHealthIndexData(TimeUtil.getTodayTime());
			if (data != null && HomeFag.healthIndexDataCache.size() > 0) {
				HomeFag.healthIndexDataCache.put(data.time, data);
				LogUtils.w("HomeFag", "mAutoRunnable:" + TimeUtil.getStringTime(data.time, "yyyy-MM-dd HH:mm:ss") + "  " + data.finishStep);
				if (refresher.fragment.viewPager.getCurrentItem() == refresher.fragment.pageAdapter.getCount() -1) {
					refresher.fragment.pageAdapter.updateItemView(refresher.fragment.viewPager, refresher.fragment.pageAdapter.getCount() -1 );
				}
			}
		}
	}
}
