/*
 * Applies a new weight from the weight dialog. It stores the weight on the fragment's user info
 * and recomputes this week's report; only when that yields a result is the week's day data
 * requested. It then broadcasts an account data update and an app widget update, and redraws the
 * current week's page.
 */
package com.jalmerel.healthpedometer.fragment;

import android.appwidget.AppWidgetManager;
import android.content.Intent;

import com.jalmerel.healthpedometer.dialog.OnWeightChangeListener;
import com.jalmerel.healthpedometer.domain.HealthReportResult;

class HealthWeightListener implements OnWeightChangeListener {
	final HealthAnalysisFag fragment;
	HealthWeightListener(HealthAnalysisFag f) {
		fragment = f;
	}

	@Override
	public void onWeightChange(int weightValue, int mWeightUnit) {
		fragment.userInfo.weight = weightValue;
		fragment.updateUserInfo();
		HealthReportResult result = fragment.computeWeekReport(fragment.mondayTime, fragment.todayTime);
		if (result != null) {
			fragment.addOrReplaceReport(result);
			fragment.requestDayData(fragment.mondayTime, fragment.todayTime);
		}
		fragment.getActivity().sendBroadcast(new Intent("jalmerel.account.dataupdate"));
		fragment.getActivity().sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE));
		fragment.adapter.updateItemView(fragment.viewFlow, fragment.mondayTime, fragment.pageOffset);
	}
}
