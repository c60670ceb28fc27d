/*
 * Attaches the adapter and jumps without animation to the last page. It reports that page as
 * selected, requests the advert, then hides the loading view.
 */
package com.jalmerel.healthpedometer.fragment;

class HomePagerSetup implements Runnable {
	final HomeIndexLoader loader;
	HomePagerSetup(HomeIndexLoader l) {
		loader = l;
	}

	@Override
	public void run() {
		int index = loader.fragment.pageAdapter.getCount() - 1;
		loader.fragment.viewPager.setAdapter(loader.fragment.pageAdapter);
		loader.fragment.viewPager.setCurrentItem(index, false);
		loader.fragment.onPageSelected(index);
		loader.fragment.requestAdvert();
		loader.fragment.ShowLoading(false, null);
	}
}
