/*
 * Runs on the handler after HealthIndexLoader fills the day cache, and decides where the weekly
 * reports come from. With cached days it builds this week locally, then also last week. An empty
 * cache, or a null local result, sends a server request for week reports instead.
 */
package com.jalmerel.healthpedometer.fragment;

import com.jalmerel.healthpedometer.domain.HealthReportResult;
import com.jalmerel.healthpedometer.domain.UserInfo;

class HealthReportUpdater implements Runnable {
	final HealthIndexLoader loader;
	HealthReportUpdater(HealthIndexLoader l) {
		loader = l;
	}

	@Override
	public void run() {
		if (HealthAnalysisFag.dayDataCache.size() > 0) {
			HealthReportResult result = loader.fragment.computeWeekReport(loader.fragment.mondayTime, loader.fragment.todayTime);
			if (result != null) {
				loader.fragment.addOrReplaceReport(result);
				loader.fragment.adapter.updateItemView(loader.fragment.viewFlow, loader.fragment.mondayTime, loader.fragment.pageOffset);
				loader.fragment.requestDayData(loader.fragment.mondayTime, loader.fragment.todayTime);
			} else {
				loader.fragment.requestWeekReports(loader.fragment.mondayTime, loader.fragment.todayTime);
			}

			// Last week ends one day (86400000 ms) before Monday and starts seven days (604800000
			// ms) before it, clamped to registerTime. A user who registered last Wednesday gets a
			// Wednesday-to-Sunday range. If the registration is not earlier than that end point,
			// last week is skipped.
			long prevEnds = loader.fragment.mondayTime - 86400000L;
			if (prevEnds > UserInfo.getInstance().registerTime) {
				long prevStart = loader.fragment.mondayTime - 604800000L;
				if (prevStart <= UserInfo.getInstance().registerTime) {
					prevStart = UserInfo.getInstance().registerTime;
				}
				HealthReportResult prevResult = loader.fragment.computeWeekReport(prevStart, prevEnds);
				if (prevResult != null) {
					loader.fragment.addOrReplaceReport(prevResult);
				}
			}
		} else {
			loader.fragment.requestWeekReports(loader.fragment.mondayTime, loader.fragment.todayTime);
		}
	}
}
