package com.jalmerel.healthpedometer.home;

import android.view.View;

/**
 * Click on a page's health circle: tells the adapter's page listener which page it was (the
 * circle's tag holds the page position, set by HomePagerAdapter.loadData).
 */
class HealthProgressClickListener implements View.OnClickListener {
	final HomePagerAdapter adapter;

	HealthProgressClickListener(HomePagerAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		Object tag = v.getTag();
		if (adapter.pageClickListener != null && tag instanceof Integer) {
			adapter.pageClickListener.onHealthClick((Integer) tag);
		}
	}
}
