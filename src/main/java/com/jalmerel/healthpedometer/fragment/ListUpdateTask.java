/*
 * Final step after HealthDataLoader. It reattaches the page adapter with the last page selected,
 * runs the page-switch handler for that page, requests the advert and hides the loading indicator.
 */
package com.jalmerel.healthpedometer.fragment;

class ListUpdateTask implements Runnable {

	final HealthDataLoader loader;

	ListUpdateTask(HealthDataLoader healthDataLoader) {
		super();
		this.loader =healthDataLoader;
	}

	@Override
	public void run() {
		int lastPos = this.loader.homeFragment.pageAdapter.getCount() - 1;
		this.loader.homeFragment.viewFlow.setAdapter(
				this.loader.homeFragment.pageAdapter, lastPos);
		this.loader.homeFragment.onSwitched(null, lastPos, lastPos);
		this.loader.homeFragment.requestAdvert();
		this.loader.homeFragment.ShowLoading(false, null);
	}
}
