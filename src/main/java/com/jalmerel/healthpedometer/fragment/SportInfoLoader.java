/*
 * A background thread that loads the next page of up to 10 local sport records older than the last
 * one listed, and appends them on the UI thread. A logged-in user with fewer than 10 local results
 * triggers a server request; otherwise message 1 goes to the handler.
 */
package com.jalmerel.healthpedometer.fragment;

import com.jalmerel.healthpedometer.domain.SportInfo;
import com.jalmerel.healthpedometer.domain.UserInfo;

import java.util.ArrayList;

class SportInfoLoader extends Thread {
	final DailyStepFag fragment;
	SportInfoLoader(DailyStepFag f) {
		fragment = f;
	}

	@Override
	public void run() {
		// Long.MAX_VALUE as the cutoff makes the first page begin at the newest record.
		long beforeTime = Long.MAX_VALUE;
		if (fragment.sportList.size() > 0) {
			SportInfo info = fragment.sportList.get(fragment.sportList.size() - 1);
			beforeTime = info.stepBeginTime;
		}
		final ArrayList<SportInfo> sportInfos = fragment.dbHelper.getbeforeTimeSportInfo(beforeTime, 10);
		// The list backs the adapter, so the page is added on the UI thread.
		fragment.handler.post(new Runnable() {
			@Override
			public void run() {
				fragment.sportList.addAll(sportInfos);
			}
		});

		if (sportInfos.size() < 10 && UserInfo.getInstance().isLogining()) {
			fragment.handler.post(new StepListRequester(this));
		} else {
			fragment.handler.sendEmptyMessage(1);
		}

	}
}
