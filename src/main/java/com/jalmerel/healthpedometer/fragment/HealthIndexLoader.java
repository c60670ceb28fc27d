/*
 * A background thread that refills HealthAnalysisFag's static day cache from the 14 most recent
 * health index rows. It then posts HealthReportUpdater to the fragment's handler 500 ms later.
 */
package com.jalmerel.healthpedometer.fragment;

import com.jalmerel.healthpedometer.domain.HealthIndexData;

import java.util.ArrayList;

class HealthIndexLoader extends Thread {
	final HealthAnalysisFag fragment;
	HealthIndexLoader(HealthAnalysisFag f) {
		fragment = f;
	}

	@Override
	public void run() {
		synchronized (HealthAnalysisFag.dataLoader) {
			ArrayList<HealthIndexData> fourteen = HealthAnalysisFag.dataLoader.getAllHealthIndexAtAsc(14);
			// The cache is cleared and refilled inside the dataLoader lock, and each row is keyed
			// by its time.
			HealthAnalysisFag.dayDataCache.clear();
			for (HealthIndexData data : fourteen) {
				HealthAnalysisFag.dayDataCache.put(data.time, data);
			}
		}
		fragment.handler.postDelayed(new HealthReportUpdater(this), 500);
	}
}
