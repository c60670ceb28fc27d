/*
 * Acts on a broadcast only when the fragment already holds reports. It then recomputes the current
 * week, from Monday to today, out of local data, stores the result if it is non-null, and redraws
 * this week's page. With no reports loaded the broadcast is ignored.
 */
package com.jalmerel.healthpedometer.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalmerel.healthpedometer.domain.HealthReportResult;

class HealthReportReceiver extends BroadcastReceiver {
	final HealthAnalysisFag fragment;
	HealthReportReceiver(HealthAnalysisFag f) {
		fragment = f;
	}

	@Override
	public void onReceive(Context context, Intent i) {
		if (fragment.reports != null && fragment.reports.size() > 0) {
			HealthReportResult result = fragment.computeWeekReport(fragment.mondayTime, fragment.todayTime);
			if (result != null) {
				fragment.addOrReplaceReport(result);
			}
			fragment.adapter.updateItemView(fragment.viewFlow, fragment.mondayTime, fragment.pageOffset);
		}
	}
}
