/*
 * Supplies the two pages of the daily record screen. Page 0 is the daily data fragment, and any
 * other position gets the step fragment.
 */
package com.jalmerel.healthpedometer.activity;

import android.support.v4.app.Fragment;

import com.jalmerel.healthpedometer.fragment.DailyDataFag;
import com.jalmerel.healthpedometer.fragment.DailyStepFag;
import com.jalmerel.healthpedometer.ui.base.AbstractFragment;

class DailyRecordPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {
	final DailyRecordFagAct dailyRecordAct;

	DailyRecordPagerAdapter(DailyRecordFagAct dailyRecordFagAct, android.support.v4.app.FragmentManager fm) {
		super(fm);
		dailyRecordAct=dailyRecordFagAct;
	}

	@Override
	public Fragment getItem(int position) {
		AbstractFragment fragment;
		if (position == 0) {
			// Each fragment is created once and kept on the activity, so repeated getItem calls
			// return the same instance and the activity can reach it directly.
			if (dailyRecordAct.dayDataFragment == null) {
				dailyRecordAct.dayDataFragment = new DailyDataFag();
			}
			fragment = dailyRecordAct.dayDataFragment;
		} else {
			if (dailyRecordAct.stepDataFragment == null) {
				dailyRecordAct.stepDataFragment = new DailyStepFag();
			}
			fragment = dailyRecordAct.stepDataFragment;
		}
		return fragment;
	}

	@Override
	public int getCount() {
		return 2;
	}
}
